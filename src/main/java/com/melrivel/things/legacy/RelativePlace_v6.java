/*
 * Legacy connection that places a child thing on a parent by mating one attach point on each, plus
 * a user rotation about the mating normal. The constructors wire the connection into both points
 * and both things. importV2 rebuilds a placement from point names and a rotation formula, and
 * copyTo rebuilds one from point UUIDs in a copied pair. Placement is applied as a sequence:
 * getUnTranslation moves the child point to the origin, getRotations orients it, and
 * getTranslation moves it onto the parent point. exportPD writes the names and rotation back, and
 * upgradeFromV6 passes this object to the current RelativePlace type.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.welds.Weld;
import com.melrivel.things.attachments.relativeplace.RelativePlace;
import com.melrivel.things.Thing3D;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.legacy.Thing_v6;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Mates childPt on the child to parentPt on the parent, with an extra rotation in degrees about
 * the mating normal.
 */
public class RelativePlace_v6 extends Connectable_v6 {

    private AttachPt_v6 childPt = null;
    private AttachPt_v6 parentPt = null;
    /**
     * This is the formula for the extra turn in degrees. getRotations reads its number each time
     * it runs, so a change made through setRotation takes effect at the next placement.
     */
    private Value rotation;

    public AttachPt_v6 getChildPt() {
        return childPt;
    }

    public AttachPt_v6 getParentPt() {
        return parentPt;
    }

    public Value getRotation() {
        return rotation;
    }

    public void setRotation(Value rotation) {
        this.rotation = rotation;
    }

    public RelativePlace_v6(AttachPt_v6 parentPt, AttachPt_v6 childPt, Thing_v6 parent, Thing_v6 child, Value rotation) {
        // Each point's connection is set to this one, replacing any earlier one. Both things also
        // register this connection.
        assert (parentPt.getParent().isInParentTree(parent) && childPt.getParent().isInParentTree(child)) : "mate points must be in the tree of the object mated.";
        this.childPt = childPt;
        this.childPt.setConnection(this);
        this.parentPt = parentPt;
        this.parentPt.setConnection(this);
        this.parent = parent;
        this.rotation = rotation;
        this.child = child;
        this.parent.addConnection(this);
        this.child.addConnection(this);
    }

    /**
     * The copy uses the same points and things. Afterwards both points refer to the copy.
     */
    public RelativePlace_v6(RelativePlace_v6 rp) {
        this.parentPt = rp.parentPt;
        this.childPt = rp.childPt;
        this.childPt.setConnection(this);
        this.parentPt.setConnection(this);
        this.rotation = rp.rotation;
        this.parent = rp.parent;
        this.child = rp.child;
        rp.parent.addConnection(this);
        rp.child.addConnection(this);
    }

    @Override
    public void exportPD(Document doc, Element e) {
        // If either point is missing, nothing is written and the placement is left out of the
        // saved file.
        if (this.childPt != null && this.parentPt != null) {
            Element aElem = doc.createElement("Relative");
            aElem.setAttribute("parent", this.parentPt.getName());
            aElem.setAttribute("child", this.childPt.getName());
            aElem.setAttribute("rotation", this.getRotation().exportPD());
            e.appendChild(aElem);
        }
    }

    /**
     * Returns null if the element is not Relative, if either point name is not found, or if the
     * rotation formula is bad.
     */
    public static RelativePlace_v6 importV2(Thing_v6 parent, Thing_v6 t, Element doc, Parser parser) {
        RelativePlace_v6 p = null;
        if (doc.getNodeName().equalsIgnoreCase("Relative")) {

            try {
                // The rotation is parsed before the point lookups, so a bad formula is reported
                // even when the point names would not have resolved.
                Value rotation = new Value(doc.getAttribute("rotation"), parser);
                String nameParent = doc.getAttribute("parent");
                String nameChild = doc.getAttribute("child");

                // The parent point is searched under parent and the child point under t, which
                // matches the tree rule the constructor asserts.
                AttachPt_v6 parentPt = parent.findSubAttachPt(nameParent);
                AttachPt_v6 childPt = t.findSubAttachPt(nameChild);

                if (parentPt != null && childPt != null) {
                    p = new RelativePlace_v6(parentPt, childPt, parent, t, rotation);
                }

            } catch (BadFormulaException ex) {
                System.out.println("Failed to attach (relative placement) " + t.name + " to " + parent.name);
            }
        }
        return p;
    }

    @Override
    public Connectable_v6 copyTo(Thing_v6 parent, Thing_v6 child) {
        // Finds the points in the new pair by UUID, which works because copied points keep their
        // IDs. Returns null if either is not found.
        AttachPt_v6 pp = parent.findSubAttachPtByID(this.parentPt.getUUID());
        AttachPt_v6 cp = child.findSubAttachPtByID(this.childPt.getUUID());
        if (pp != null && cp != null) {
            // The rotation gets a new Value, so the copy's formula is separate from this
            // placement's.
            return new RelativePlace_v6(pp, cp, parent, child, new Value(rotation));
        } else {
            return null;
        }
    }

    /**
     * Order: the parent point's orientation within the parent, then a turn-over when both points
     * are on the same side, then the user rotation about z, then the child point's rotations
     * undone in reverse order.
     */
    public ArrayList<Rotation> getRotations() {
        ArrayList<Rotation> rots = new ArrayList<Rotation>();
        rots.addAll(getParentPt().getRotationsIn(parent));

        // Two points on the same side have normals pointing the same way. The two 180 degree turns
        // flip the child over so the points face each other.
        if (childPt.isOnBottom() == parentPt.isOnBottom()) {
            rots.add(new Rotation(new double[]{1, 0, 0}, 180.0));
            rots.add(new Rotation(new double[]{0, 0, 1}, 180.0));
        }

        // The user rotation comes after any flip, so it turns the child about the mated normal; a
        // rotation of 90 gives a quarter turn about z.
        rots.add(new Rotation(new double[]{0, 0, 1}, rotation.getVal().doubleValue()));

        ArrayList<Rotation> unRots = getChildPt().getRotationsIn(child);
        for (int i = unRots.size() - 1; i >= 0; i--) {
            Rotation r = unRots.get(i);
            // Rotations with an angle of exactly 0.0 are left out, since they would add no turn.
            if (r.getAngle() != 0.0) {
                r.flip();
                rots.add(r);
            }
        }
        return rots;
    }

    public double[] getTranslation() {
        // Moves the placed child onto the parent point, after getUnTranslation has brought the
        // child point to the origin.
        return this.parentPt.getLocationIn(parent);
    }

    public double[] getUnTranslation() {
        // Negating the child point's location in the child gives the shift that brings that point
        // to the origin; a point at (2,0,5) gives (-2,0,-5).
        return VecMath.scale(this.childPt.getLocationIn(child), -1);
    }

    @Override
    public Thing3D_v6 getChild() {
        // The cast expects the child stored by the constructors to be a Thing3D_v6; any other kind
        // fails here with a ClassCastException.
        return (Thing3D_v6) child;
    }

    @Override
    public void upgradeFromV6(Thing3D parent) {
        // The new RelativePlace is built from this placement and the new parent; nothing is
        // returned or kept here.
        new RelativePlace(this, parent);
    }

    /**
     * Old placements are never welded; null means no weld.
     */
    public Weld getWeld() {
        return null;
    }

    /**
     * Old placements are always real; null means no virtual formula.
     */
    public Value getVirtual() {
        return null;
    }
}
