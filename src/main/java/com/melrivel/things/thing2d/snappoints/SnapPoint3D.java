/*
 * Represents a 3D snap point as a coordinate, a pipe-separated id string and a list of distinct
 * parent solids. Points are built from raw arrays, from SnapPoint2D values (with z padded to zero
 * or set to a given height) or from another SnapPoint3D. The ascend methods replace the coordinate
 * with the one CoordinateChangeFactory returns for a child-to-parent step. Substrings of the id
 * classify the point, and isVisible combines those classes with draw option flags.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SnapPoint3D {

    private double[] pt;
    private String id;
    private final List<Solid> parentSolids;

    /**
     * Creates a new SnapPoint3D with an id that is a token list seperated by pipes. The first token in the id is used
     * for seperating namespaces among different thing2Ds.
     *
     * @param snapPt - a 3D point
     * @param id - a character string seperated by pipes
     */
    public SnapPoint3D(double[] snapPt, String id) {
        // copyOf pads or truncates to three values, so a 2-element input gets z = 0.0 and the
        // caller's array is not kept.
        this.pt = Arrays.copyOf(snapPt, 3);
        this.id = id;
        this.parentSolids = new ArrayList<Solid>();
    }

    public SnapPoint3D(SnapPoint2D snapPoint2D) {
        // The 2D point has two entries, so copyOf pads z with 0.0: (3, 4) becomes (3, 4, 0). The
        // 2D point's parent solids are not carried over; the list starts empty.
        this.pt = Arrays.copyOf(snapPoint2D.getPt(), 3);
        this.id = snapPoint2D.getID();
        this.parentSolids = new ArrayList<Solid>();
    }
    
    public SnapPoint3D(SnapPoint2D snapPoint2D, double height) {
        this.pt = Arrays.copyOf(snapPoint2D.getPt(), 3);
        // Overwrites the padded zero: (3, 4) at height 2.5 becomes (3, 4, 2.5).
        this.pt[2] = height;
        this.id = snapPoint2D.getID();
        this.parentSolids = new ArrayList<Solid>();
    }

    public SnapPoint3D(SnapPoint3D snapPoint3D) {
        this.pt = Arrays.copyOf(snapPoint3D.pt, 3);
        this.id = snapPoint3D.id;
        // The new list holds the same Solid references, so membership is independent but the
        // solids themselves are shared.
        this.parentSolids = new ArrayList<Solid>(snapPoint3D.parentSolids);
    }

    public SnapPoint3D copy() {
        return new SnapPoint3D(this);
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

    public double getZ() {
        return pt[2];
    }
    
    public void ascend(Thing3D child, Thing3D parent, Connectable.CONNECTION_TYPE connectionType) {
        // The coordinate is reassigned to the result of a single child-to-parent conversion;
        // calling this again converts the already converted point again.
        this.pt = CoordinateChangeFactory.ascend(pt, child, parent, connectionType);
    }

     public void ascendWithViewTransforms(Thing3D child, Assembly parent, Connectable.CONNECTION_TYPE connectionType) {
        // Same as ascend, but it goes through the assembly-view conversion, which takes an
        // Assembly as the parent.
        this.pt = CoordinateChangeFactory.ascendToAssemblyView(pt, child, parent, connectionType);
    }    
    
    public List<Solid> getParentSolids() {
        return parentSolids;
    }

    public void addSolid(Solid parentSolid) {
        if (parentSolid != null) {
            // Duplicates are skipped through List.contains, which relies on Solid.equals; null is
            // ignored.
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

    public String getID() {
        return id;
    }

    public void setID(String id) {
        this.id = id;
    }

    public boolean equalTo(SnapPoint3D snapPt) {
        // Compares coordinates only, with VecMath.equalVectors' default comparison; id and parent
        // solids play no part.
        return VecMath.equalVectors(pt, snapPt.pt);
    }

    /**
     * Each kind test is a case-sensitive substring match on the id, so one id can match several
     * kinds, such as an id containing both Mid and PROFILE; a null id makes these tests throw
     * NullPointerException.
     */
    public boolean isMidSnapPt() {
        return getID().contains("Mid");
    }

    public boolean isCenterSnapPt() {
        return getID().contains("Center");
    }

    public boolean isCutoutSnapPt() {
        return getID().contains("CUTOUT");
    }

    public boolean isProfileSnapPt() {
        return getID().contains("PROFILE");
    }

    public boolean isBoundingSnapPt() {
        return getID().contains("Bounding");
    }

    public boolean isOriginPartSnapPt() {
        return getID().contains("Origin Part");
    }

    public boolean isOriginFaceSnapPt() {
        return getID().contains("Origin Face");
    }

    public boolean isOriginSnapPt() {
        // Either Origin Face or Origin Part in the id makes the point an origin point.
        return isOriginFaceSnapPt() || isOriginPartSnapPt();
    }

    public boolean isVisible(GLDrawOptions opts) {
        // The point is visible if any kind it matches has its option flag on; an id matching none
        // of the kinds is never visible, whatever the options are.
        return (this.isCutoutSnapPt() && opts.showCutoutSnapPoints)
                || (this.isBoundingSnapPt() && opts.showBoundarSnapPoints)
                || (this.isProfileSnapPt() && opts.showProfileSnapPoints)
                || (this.isMidSnapPt() && opts.showMidSnapPoints)
                || (this.isCenterSnapPt() && opts.showCenterSnapPoints)
                || (this.isOriginSnapPt() && opts.showOriginSnapPoints);
    }

    /**
     * SnapPoint3D to String - converts this SnapPoint3D to a String property
     *
     * @return SnapPoint3D to String
     */
    @Override
    public String toString() {
        return "SnapPoint3D{(" + pt[0] + ", " + pt[1] + ", " + pt[2] + "), " + "id=" + id + "}";
    }
}
