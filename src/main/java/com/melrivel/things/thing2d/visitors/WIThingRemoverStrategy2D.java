/*
 * Detaches each visited 2D thing that is either a WI thing or a BendLine from its parent. The
 * strategy holds no state, so one instance can be reused across visits.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

/**
 * This strategy class is used for removing all wi_ Thing2D's and BendLines.
 */
class WIThingRemoverStrategy2D implements Thing2DVisitorStrategy {

    public WIThingRemoverStrategy2D() {
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (ThingInterrogator.isWIThing2D(thing2DToVisit) || (thing2DToVisit instanceof BendLine)) {
            // Detaching removes the thing from its parent, so it is no longer part of the tree
            // after this visit.
            thing2DToVisit.removeFromParent();
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // Only attachments with an existing child are followed, so non-existent branches are
        // neither visited nor cleaned.
        return (attachment2D != null) && (attachment2D.getChild() != null) && (attachment2D.getChild().isExist());
    }

}
