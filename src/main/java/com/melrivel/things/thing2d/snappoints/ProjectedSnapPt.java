/*
 * Pairs a 2D snap point with the height at which it is projected. Both fields are final, and
 * copying duplicates the 2D point through its own copy method while the height is copied as a
 * plain value.
 */
package com.melrivel.things.thing2d.snappoints;

public class ProjectedSnapPt {

    private final SnapPoint2D projectedSnapPt2D;
    private final double height;

    public ProjectedSnapPt(SnapPoint2D projectedSnapPt2D, double height) {
        this.projectedSnapPt2D = projectedSnapPt2D;
        this.height = height;
    }

    public ProjectedSnapPt(ProjectedSnapPt projectedSnapPt) {
        // Deep copy, so translating or rotating the copied point in place leaves the source point
        // untouched.
        this.projectedSnapPt2D = projectedSnapPt.projectedSnapPt2D.copy();
        this.height = projectedSnapPt.height;
    }

    public ProjectedSnapPt copy() {
        return new ProjectedSnapPt(this);
    }

    public SnapPoint2D getProjectedSnapPt2D() {
        return projectedSnapPt2D;
    }

    public double getHeight() {
        return height;
    }

}
