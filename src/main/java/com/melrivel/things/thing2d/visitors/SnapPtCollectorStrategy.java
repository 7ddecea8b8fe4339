/*
 * Collects every SnapPt met while walking Thing2Ds, on top of the traversal the merged-flats base
 * strategy performs. Results accumulate in visit order in one list.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.snappoints.SnapPt;

import java.util.ArrayList;
import java.util.List;

// package access, as it is instantiated by the collector
class SnapPtCollectorStrategy extends Thing2DOnMergedFlatsVisitorStrategy {

    private final List<SnapPt> snapPts = new ArrayList<SnapPt>();

    public SnapPtCollectorStrategy() {
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        // Runs the base handling first, so its per-item work is kept for every Thing2D, snap point
        // or not.
        super.actOn(thing2DToVisit);
        if (thing2DToVisit instanceof SnapPt) {
            addSnapPt((SnapPt) thing2DToVisit);
        }
    }

    /**
     * Null is skipped, so the list never holds null.
     */
    private void addSnapPt(SnapPt snapPt) {
        if (null != snapPt) {
            this.snapPts.add(snapPt);
        }
    }

    public List<SnapPt> getSnapPts() {
        return this.snapPts;
    }
}
