package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

// package access, instantiated by Collector
class SilkscreenGraphicsCollectorStrategy implements Thing2DVisitorStrategy {

    private final List<Thing2D> silkscreenGraphics = new ArrayList<Thing2D>();
    
    public SilkscreenGraphicsCollectorStrategy() {
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // The contains() check keeps a graphic reached twice from being listed twice. It is a
        // linear scan on each visit.
        if (thing2DToVisit.getType() == Thing2D.PATH_TYPE.GRAPHIC && !silkscreenGraphics.contains(thing2DToVisit)) {
            // If we know that we can print onto the side of the panel
            // then we don't care about the color... Printing on the 
            // sheet metal in a color will be fine. So we shouldn't add
            // thing2DToVisit to our list of silkscreen graphics.
            Face f = thing2DToVisit.getContainingFace();
            // A graphic with no containing face is always kept, since there is no direct-printing
            // setting that could exclude it.
            if (null == f || !f.isDirectColorPrinting(thing2DToVisit.isOnBottom())) {
                silkscreenGraphics.add(thing2DToVisit);
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // An attachment that is null, has no child, or has a child that does not exist is not
        // followed.
        return null == attachment2D ? false
                : (null == attachment2D.getChild() ? false
                : attachment2D.getChild().isExist());
    }

    public List<Thing2D> getSilkscreenGraphics() {
        return this.silkscreenGraphics;
    }
}
