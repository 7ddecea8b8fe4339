package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.UniqueIDCreator;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Assigns a UUID to every Thing2D visited that does not have one, or who had the same ID
 * as another visited Thing2D.
 */
public class UniqueIDCreatorStrategy implements Thing2DVisitorStrategy {

    /**
     * Every ID seen so far. A set passed in is used as is and grows, so callers can share it
     * across several runs.
     */
    private Set<String> usedIDs;

    public UniqueIDCreatorStrategy() {
        this (new HashSet<String>());
    }

    public UniqueIDCreatorStrategy(Set<String> usedIDs) {
        this.usedIDs = usedIDs;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // A null ID, or one already seen, gets a new random UUID. The first holder of a duplicate
        // ID keeps it; later holders are renamed.
        if (null == thing2DToVisit.getID() || usedIDs.contains(thing2DToVisit.getID())) {
            thing2DToVisit.setID(UUID.randomUUID().toString());
        }
        usedIDs.add(thing2DToVisit.getID());

        if (thing2DToVisit instanceof Footprint) {
            // Have to deal with any Assembly being shown and its Things
            Footprint fp = (Footprint) thing2DToVisit;
            // Sharing the set keeps assembly Things from reusing an ID already given out here.
            if (null != fp.getAssembly()) {
                // same set of used IDs will be used for the whole thing.
                UniqueIDCreator.createUniqueIDsIn(fp.getAssembly(), usedIDs);
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return true;
    }

}
