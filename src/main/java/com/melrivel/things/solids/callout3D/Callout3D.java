/*
 * Defines a cylinder-shaped 3D marker that records the IDs of the things it points at and carries
 * its own visibility flag. The constructor seeds the ID list with one target, and more targets can
 * be added later. The contains methods answer whether any given thing or ID is among the targets,
 * which lets a mediator decide both visibility and whether a new marker is needed.
 */
package com.melrivel.things.solids.callout3D;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.Cylinder;

import java.util.ArrayList;
import java.util.List;

/**
 * This class extends the cylinder class and marks the things it calls out,
 * identified by their IDs. It carries its own visibility flag.
 */
public class Callout3D extends Cylinder {

    /**
     * IDs of every thing this marker points at; duplicates, null and empty strings are kept out by
     * addThingToCallout, though not by the constructor.
     */
    private final List<String> thingToCalloutIDs = new ArrayList<>();
    /**
     * Starts false and is only changed through setVisible.
     */
    private boolean visible;

    public Callout3D(Thing thing3DToCallout, String name, double Height, double Diam, Parser parser) throws BadFormulaException {
        // Height and Diam are passed straight through as the cylinder's height and diameter.
        super(name, Height, Diam, 0.0, 0.0, false, parser);
        thingToCalloutIDs.add(thing3DToCallout.getID());
        this.visible = false;
    }

    /**
     * Returns true as soon as any one of the given IDs is a target; an empty list gives false.
     */
    public boolean containsThingIDs(List<String> thingsToCallout) {
        for (String thingToCallout : thingsToCallout) {
            if (this.containsThingID(thingToCallout)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Same as containsThingIDs but takes the ID from each Thing.
     */
    public boolean containsThings(List<? extends Thing> thingsToCallout) {
        for (Thing thingToCallout : thingsToCallout) {
            if (this.containsThingID(thingToCallout.getID())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Uses exact string equality, so a null thingID never matches a stored ID.
     */
    public boolean containsThingID(String thingID) {
        for (String thingToCalloutID : thingToCalloutIDs) {
            if (thingToCalloutID.equals(thingID)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Null or empty IDs are ignored, and an ID already present is not added twice.
     */
    public void addThingToCallout(String thingID) {
        if (null == thingID || thingID.isEmpty()) {
            return;
        }
        if (!thingToCalloutIDs.contains(thingID)) {
            thingToCalloutIDs.add(thingID);
        }
    }
    public boolean isVisible() {
        return this.visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns a new list holding only this marker's own ID, not the IDs of its targets.
     */
    public List<String> getDndItems() {
        List<String> dndItems = new ArrayList<>();
        dndItems.add(this.getID());
        return dndItems;
    }
}
