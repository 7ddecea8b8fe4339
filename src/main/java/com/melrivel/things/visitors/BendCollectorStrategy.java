/*
 * Collects every PathBend met during a Thing3DVisitor walk into the public bends list, which
 * BendCollector reads back after the visit. Setting part narrows the walk so that it stays inside
 * that one Part; with part null, the walk follows every existing, non-virtual connection.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.PathBend;

import java.util.ArrayList;
import java.util.List;

class BendCollectorStrategy implements Thing3DVisitorStrategy {

    /**
     * Null means no part restriction; BendCollector sets it only when the node it starts from is
     * itself a Part.
     */
    public Part part;
    public List<PathBend> bends;

    public BendCollectorStrategy() {
        this.part = null;
        bends = new ArrayList<PathBend>();
    }

    public BendCollectorStrategy(Part part) {
        this.part = part;
        bends = new ArrayList<PathBend>();
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int level) {
        if (thing3DToVisit instanceof PathBend) {
            bends.add((PathBend) thing3DToVisit);
        }
    }

    /** Depart from the path if the connection is not exists*/
    @Override
    public boolean followThisConnection(Connectable connection) {
        // A connection that does not exist or is virtual is never followed, whatever part holds.
        if (connection.isExist() && !connection.isVirtual()) {
            if (part == null) {
                return true;
            } else {
                Thing3D child = connection.getChild();
                if (child == null || !child.isExist()) {
                    return false;
                } else {
                    // A child with no parent part, or with a different one, prunes that branch, so
                    // bends that can only be reached through another part are skipped.
                    return (child.getParentPart() != null && child.getParentPart().equals(part));
                }
            }
        } else {
            return false;
        }
    }
}
