package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.VecMath;
import com.melrivel.things.solids.Solid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A 2D snap point whose id is a pipe-separated token list. Parent solids are kept without
 * duplicates.
 */
public class SnapPoint2D {

    private double[] pt;
    private String id;
    private final List<Solid> parentSolids;

    /**
     * Creates a new SnapPoint2D with an id that is a token list seperated by pipes. The first token in the id is used
     * for seperating namespaces among different thing2Ds.
     *
     * @param snapPt - a 2D point
     * @param id - a character string seperated by pipes
     */
    public SnapPoint2D(double[] snapPt, String id) {
        // Stores the caller's array without copying, so the in-place operations below also change
        // that array.
        this.pt = snapPt;
        this.id = id;
        this.parentSolids = new ArrayList<Solid>();
    }

    public SnapPoint2D(SnapPoint2D snapPoint2D) {
        // Copies only the first two coordinates. parentSolids becomes a new list holding the same
        // Solid objects.
        this.pt = Arrays.copyOf(snapPoint2D.pt, 2);
        this.id = snapPoint2D.id;
        this.parentSolids = new ArrayList<Solid>(snapPoint2D.parentSolids);
    }

    public SnapPoint2D copy() {
        return new SnapPoint2D(this);
    }

    public double[] getPt() {
        return pt;
    }

    public double getX() {
        return pt[0];
    }

    public double getY() {
        return pt[1];
    }

    public List<Solid> getParentSolids() {
        return parentSolids;
    }

    public void addSolid(Solid parentSolid) {
        if (parentSolid != null) {
            // Duplicates are skipped, so adding the same solid twice leaves a single entry.
            if (!parentSolids.contains(parentSolid)) {
                parentSolids.add(parentSolid);
            }
        }

    }

    public void addSolids(List<Solid> parentSolids) {
        for (Solid solid : parentSolids) {
            addSolid(solid);
        }
    }

    public boolean hasSolid(Solid parentSolid) {
        return parentSolids.contains(parentSolid);
    }

    public boolean hasSolid(List<Solid> parentSolids) {
        // Returns true if any solid in the list is present. An empty list gives false.
        for (Solid solid : parentSolids) {
            if (hasSolid(solid)) {
                return true;
            }
        }

        return false;
    }

    /**
     * @param x the x translation to be applied in place to this SnapPoint2D
     * @param y the y translation to be applied in place to this SnapPoint2D
     */
    public void addInPlace(double x, double y) {
        this.pt[0] += x;
        this.pt[1] += y;
    }

    public void subtractInPlace(double x, double y) {
        this.pt[0] -= x;
        this.pt[1] -= y;
    }

    /**
     * @param rotation the rotation (in degrees) to be applied to this SnapPoint2D about the origin (0,0)
     */
    public void rotateInPlace(double rotation) {
        // pt is reassigned from the returned value rather than updated element by element.
        pt = VecMath.apply2DRotationDegrees(rotation, pt);
    }

    public boolean isEditorRootThing2DSnapPt() {
        String currentID = this.getID();

        // When pipes are present, only the first token is checked. For example,
        // "EditorRootThing2D|a" is true and "a|EditorRootThing2D" is false.
        if (currentID.contains("|")) {
            // The pipe is escaped because split takes a regular expression.
            String tokenID[] = currentID.split("\\|");
            String rootID = tokenID[0];
            return rootID.contains("EditorRootThing2D");
        }

        return currentID.contains("EditorRootThing2D");
    }

    public int getPriority() {

        // "Bounding" is tested first, so an id containing both words gets 20, not 10.
        if (id.contains("Bounding")) {
            return 20;
        } else if (id.contains("Start")) {
            return 10;
        }

        return 0;
    }

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public boolean equalTo(SnapPoint2D snapPt) {
        // Compares coordinates only and ignores the id, unlike equals.
        return VecMath.equal2D(pt, snapPt.pt);
    }

    /**
     * equals
     *
     * @param obj - the other SnapPoint2D value
     * @return - true if the x, y, and ids values match with each other
     */
    @Override
    public boolean equals(Object obj) {
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }

        SnapPoint2D other = (SnapPoint2D) obj;
        return (VecMath.equal2D(pt, other.pt)) && (id.equals(other.id));
    }

    @Override
    public int hashCode() {
        int hash = 7;
        hash = 47 * hash + Arrays.hashCode(this.pt);
        hash = 47 * hash + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    /**
     * SnapPoint2D to String - converts this SnapPoint2D to a String property
     *
     * @return SnapPoint2D to String
     */
    @Override
    public String toString() {
        return "SnapPoint2D{(" + pt[0] + ", " + pt[1] + "), " + "id=" + id + "}";
    }
}
