/*
 * Keeps a list of projected snap points that is re-sorted with SortByProjectedHeight(false) after
 * every insert. The getters read the first entry as the greatest height and the last as the least.
 * Copying builds a new list of copied entries, so a copy shares no points with its source.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.utils.ListHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProjectedSnapPts {

    private final List<ProjectedSnapPt> projectedSnapPts;

    public ProjectedSnapPts() {
        this.projectedSnapPts = new ArrayList<ProjectedSnapPt>();
    }

    public ProjectedSnapPts(ProjectedSnapPts projectedSnapPts) {
        this.projectedSnapPts = new ArrayList<ProjectedSnapPt>();

        for (ProjectedSnapPt projectedSnapPt : projectedSnapPts.projectedSnapPts) {
            this.projectedSnapPts.add(projectedSnapPt.copy());
        }
    }

    public ProjectedSnapPts copy() {
        return new ProjectedSnapPts(this);
    }

    public List<ProjectedSnapPt> getProjectedSnapPts() {
        // Returns the live list; adding to it directly skips the sort that addProjectedSnapPt
        // performs.
        return projectedSnapPts;
    }

    public SnapPoint2D getProjectedSnapPtAtLeastHeight() {
        return ListHelpers.getLast(projectedSnapPts).getProjectedSnapPt2D();
    }

    public SnapPoint2D getProjectedSnapPtAtGreatestHeight() {
        // On an empty list get(0) throws IndexOutOfBoundsException.
        SnapPoint2D snapPoint2D = this.projectedSnapPts.get(0).getProjectedSnapPt2D();
        return snapPoint2D;
    }

    public void addProjectedSnapPt(ProjectedSnapPt projectedSnapPt) {
        // A null argument is dropped without error, so this method never adds null to the list.
        if (projectedSnapPt != null) {
            this.projectedSnapPts.add(projectedSnapPt);
            Collections.sort(this.projectedSnapPts, new SortByProjectedHeight(false));
        }
    }

}
