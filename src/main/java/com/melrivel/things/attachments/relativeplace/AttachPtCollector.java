/*
 * Gathers every AttachPt reachable from a top-level Thing3D by a top-down visit that does not
 * cross ConcentricAndPlanarMate connections. It then filters that list by subclass, parent type,
 * connection state, UUID or name. Each static helper builds a fresh private collector and walks
 * the whole tree again, so results reflect the tree at call time. They come back in visit order,
 * with nulls and repeats dropped.
 */
package com.melrivel.things.attachments.relativeplace;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.ConcentricAndPlanarMate;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;

import java.util.ArrayList;
import java.util.List;

public class AttachPtCollector extends AbstractTopDownThing3DVisitor {

    /**
     * Filled by visitOneThing3D during a single traversal; getAttachPts hands out this list
     * itself, not a copy.
     */
    private final List<AttachPt> attachPts = new ArrayList<AttachPt>();

    public List<AttachPt> getAttachPts() {
        return attachPts;
    }

    private AttachPtCollector() {
        super(true);
    }

    @Override
    protected boolean followThisConnection(Connectable connectable) {
        // Returns false for ConcentricAndPlanarMate connections, so points on things reached only
        // through such a mate are left out of the result.
        return !(connectable instanceof ConcentricAndPlanarMate);
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        addAll(thing3DToVisit.getAttachPts());
    }

    private void add(final AttachPt attachPt) {
        if (attachPt != null) {
            // contains uses equals(Object), not the String overload in AttachPt, so a point
            // reached twice is stored only once.
            if (!attachPts.contains(attachPt)) {
                attachPts.add(attachPt);
            }
        }
    }

    private void addAll(List<AttachPt> attachPts) {
        for (AttachPt attachPt : attachPts) {
            add(attachPt);
        }
    }

    public static List<AttachPt> getAttachPtsInThing3D(final Thing3D topLevelThing3D) {
        AttachPtCollector collector = new AttachPtCollector();
        collector.visitThing3Ds(topLevelThing3D);
        return collector.getAttachPts();
    }

    public static List<SolidMatePt> getSolidMatePtsInThing3D(final Thing3D topLevelThing3D) {
        List<SolidMatePt> solidMatePts = new ArrayList<SolidMatePt>();
        for (AttachPt attachPt : getAttachPtsInThing3D(topLevelThing3D)) {
            if (attachPt instanceof SolidMatePt) {
                solidMatePts.add((SolidMatePt) attachPt);
            }
        }
        return solidMatePts;
    }

    public static List<SolidMatePt> getSolidMatePtsWithParentFaceInThing3D(final Thing3D topLevelThing3D) {
        List<SolidMatePt> solidMatePts = new ArrayList<SolidMatePt>();
        for (SolidMatePt solidMatePt : getSolidMatePtsInThing3D(topLevelThing3D)) {
            if (solidMatePt.getParent() instanceof Face) {
                solidMatePts.add(solidMatePt);
            }
        }
        return solidMatePts;
    }

    public static List<PartMatePt> getPartMatePtsInThing3D(final Thing3D topLevelThing3D) {
        List<PartMatePt> partMatePts = new ArrayList<PartMatePt>();
        for (AttachPt attachPt : AttachPtCollector.getAttachPtsInThing3D(topLevelThing3D)) {
            if (attachPt instanceof PartMatePt) {
                partMatePts.add((PartMatePt) attachPt);
            }
        }
        return partMatePts;
    }

    public static SolidMatePt findSolidMatePtWithNoConnection(Thing3D topLevelThing3D) {
        List<SolidMatePt> matePts = getSolidMatePtsInThing3D(topLevelThing3D);
        for (SolidMatePt matePt : matePts) {
            // Returns the first unconnected point in traversal order, or null when every
            // SolidMatePt is connected or there are none.
            if (matePt.getConnection() == null) {
                return matePt;
            }
        }
        return null;
    }

    public static SolidMatePt findSolidMatePtWithNoConnectionInThis(Thing3D topLevelThing3D) {
        List<SolidMatePt> matePts = getSolidMatePtsInThing3D(topLevelThing3D);
        for (SolidMatePt matePt : matePts) {
            // Unlike findSolidMatePtWithNoConnection, this also matches a point that is connected
            // but has no parent.
            if (matePt.getConnection() == null || matePt.getParent() == null) {
                return matePt;
            }
        }
        return null;
    }

    public static AttachPt findAttachPtByID(Thing3D topLevelThing3D, String id) {
        List<AttachPt> attachPts = getAttachPtsInThing3D(topLevelThing3D);
        for (AttachPt attachPt : attachPts) {
            // Compares UUID strings exactly; a null id matches nothing, so the result is then
            // null.
            if (attachPt.getUUID().equals(id)) {
                return attachPt;
            }
        }
        return null;
    }

    public static AttachPt findAttachPtByName(Thing3D topLevelThing3D, String name) {
        List<AttachPt> attachPts = getAttachPtsInThing3D(topLevelThing3D);
        for (AttachPt attachPt : attachPts) {
            // Uses the String overload of equals, so the first point in visit order with that
            // exact name wins, even if others share the name.
            if (attachPt.equals(name)) {
                return attachPt;
            }
        }
        return null;
    }
}
