/*
 * Holds a list of bend lines with no repeats, as judged by equals, and can look one up by name
 * under a parent thing. getBends returns the list itself, so callers share it.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

import java.util.ArrayList;
import java.util.List;

public class BendCollection {
    private final List<BendLine> bends = new ArrayList<>();

    /**
     * @return the bends
     */
    public List<BendLine> getBends() {
        return bends;
    }

    public void addBend(BendLine bend) {
        if (!bends.contains(bend))
            bends.add(bend);
    }

    public void addBendByName(Thing2D parent, String bendName) {
        // A missing name is logged as an error and nothing is added.
        BendLine bendLine = (BendLine) ThingExplorer.findThing2DWithName(parent, bendName, BendLine.class);
        if (bendLine != null) {
            addBend(bendLine);
        } else {
            Logger.getInstance().addEntry("error", "No BendLine with name: " + bendName);
        }
    }

    public void addBends(List<BendLine> bends) {
        for (BendLine bend : bends)
            addBend(bend);
    }

    public void removeBend(BendLine bend) {
        bends.remove(bend);
    }

    public void clearBends() {
        bends.clear();
    }

    /**
     * Matches on ID ignoring case, a looser test than the equals check addBend uses; for example,
     * IDs "Bend1" and "BEND1" match here.
     */
    public boolean hasBend(BendLine otherBend) {
        for (BendLine bend : bends)
            if (bend.getID().equalsIgnoreCase(otherBend.getID()))
                return true;
        return false;
    }
}
