/*
 * Collects the IDs of visited 2D things, each ID once, in the order first visited. It follows only
 * attachments whose child exists. The list is read with getThing2DIDs after the walk.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

class Thing2DIDsCollectorStrategy implements Thing2DVisitorStrategy {

    private final List<String> thing2DIDs = new ArrayList<String>();

    public Thing2DIDsCollectorStrategy() {
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // contains is a linear scan, so skipping duplicates costs more as the list grows.
        if (!thing2DIDs.contains(thing2DToVisit.getID())) {
            thing2DIDs.add(thing2DToVisit.getID());
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return (attachment2D != null && attachment2D.getChild() != null && attachment2D.getChild().isExist());
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<String> getThing2DIDs() {
        return thing2DIDs;
    }
}
