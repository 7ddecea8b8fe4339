/*
 * Visitor strategy that keeps each graphic 2D thing whose containing face reports direct colour
 * printing for the side the thing is on. It follows only attachments whose child exists.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

class DigitalPrintGraphicsCollectorStrategy implements Thing2DVisitorStrategy
{
    private final List<Thing2D> digitalPrintGraphics = new ArrayList<Thing2D>();

    public DigitalPrintGraphicsCollectorStrategy()
    {}

    @Override
    public void actOn( Thing2D thing2DToVisit )
    {
        // The contains check stops a thing that is reached again from being added twice. It is a
        // linear scan that compares with equals.
        if ( thing2DToVisit.getType() == Thing2D.PATH_TYPE.GRAPHIC && ! digitalPrintGraphics.contains( thing2DToVisit ))
        {
            Face f = thing2DToVisit.getContainingFace();
            // Things without a containing face are skipped. isOnBottom decides which side of the
            // face is asked about.
            if ( f != null && f.isDirectColorPrinting( thing2DToVisit.isOnBottom() ) )
            {
                digitalPrintGraphics.add( thing2DToVisit );
            }
        }
    }

    @Override
    public boolean followThisAttachment( Attachment2D attachment2D )
    {
        return attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist();
    }

    public List<Thing2D> getDigitalPrintGraphics()
    {
        return digitalPrintGraphics;
    }

}
