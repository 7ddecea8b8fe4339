package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;
import com.melrivel.things.thing2d.paths.Rectangle;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects existing Rectangles of one given PATH_TYPE into the public rectangles list while a
 * visitor walks attachments whose child is present and exists.
 */
public class RectangleOfTypeFinderStrategy implements Thing2DVisitorStrategy {

    public List<Rectangle> rectangles = new ArrayList<Rectangle>();
    private final PATH_TYPE pathType;

    public RectangleOfTypeFinderStrategy(PATH_TYPE pathType) {
        this.pathType = pathType;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // The exact class test skips subclasses of Rectangle, so only plain Rectangle objects of
        // the matching type are added.
        if (thing2DToVisit.isExist() && 
                thing2DToVisit.getClass() == Rectangle.class &&
                thing2DToVisit.getType() == pathType) {
            rectangles.add((Rectangle) thing2DToVisit);
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // A null child stops the walk at that attachment instead of being dereferenced.
        return (attachment2D.getChild() != null) && attachment2D.getChild().isExist();
    }
}
