/*
 * Collects every visited Thing2D whose ID equals the given one, walking only into attachments
 * whose child exists.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Given an ID, this visitorstrategy will retrieve Thing2Ds that have an exactly
 * matching ID.
 * 
 */

public class Thing2DByIDRetrieverStrategy implements Thing2DVisitorStrategy {

    private final List<Thing2D> thing2Ds = new ArrayList<Thing2D>();
    private final String id;

    public Thing2DByIDRetrieverStrategy(String id) {
        this.id = id;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // Exact, case-sensitive match; the given ID must be non-null.
        if (this.id.equals(thing2DToVisit.getID())) {
            // No duplicate check, so an item visited twice is listed twice.
            thing2Ds.add(thing2DToVisit);
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Children that no longer exist are not walked into.
        return attachment2D.getChild().isExist();
    }

    public List<Thing2D> getThing2Ds() {
        return this.thing2Ds;
    }
}
