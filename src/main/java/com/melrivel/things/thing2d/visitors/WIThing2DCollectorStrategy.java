/*
 * Gathers into a list, in visit order, every visited 2D thing that ThingInterrogator reports as a
 * WI thing. Descent stops at attachments whose child is absent or does not exist.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects all WIThing2Ds in the Visitor recursion.
 */
class WIThing2DCollectorStrategy implements Thing2DVisitorStrategy {

    private final List <Thing2D> wIThing2Ds;
    public List<Thing2D> getWIThing2Ds() { return wIThing2Ds; }

    public WIThing2DCollectorStrategy() {
        wIThing2Ds = new ArrayList<>();
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // The WI test belongs entirely to ThingInterrogator, and things that fail it are skipped
        // without further checks.
        if (ThingInterrogator.isWIThing2D(thing2DToVisit)) {
            wIThing2Ds.add(thing2DToVisit);
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // A null attachment, a null child or a child that does not exist ends descent down that
        // branch.
        return (attachment2D != null) && (attachment2D.getChild() != null) && (attachment2D.getChild().isExist());
    }
}
