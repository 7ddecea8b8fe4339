/*
 * Legacy connection that hinges a child face onto an edge of a parent face. Three formula values
 * place it: which parent edge, how far along that edge, and how far along the child's edge 0.
 * getTranslation and getRotations give the position and direction on the parent edge, and
 * getUnTranslation brings the child's seam point to the origin. drawProfile combines these to draw
 * whichever face is on the other side of the seam into the current profile. Import, export, copy
 * and upgrade move the three values between XML, new seams and the current Seam type.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.attachments.Seam;
import com.melrivel.things.Thing3D;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Rotation;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A seam joins an edge of a parent face to edge 0 of a child face. The placement methods cast both
 * ends to face, so both must be faces.
 */
public class Seam_v6
        extends Connectable_v6 {

    // parentSide is which edge of the parent we're seaming to, and
    // parentSideLoc is how far down that edge the seam sits.
    private Value parentSide;
    private Value parentSideLoc;

    // How far along the child's first edge the seam attaches.
    private Value childSideLoc;

    /**
     * Draws the far face of the seam into mainFace's profile. From the child's side the parent is
     * drawn instead, so the rotation order is reversed, each rotation is flipped, and the two
     * offsets swap places and change sign.
     */
    @Override
    public void drawProfile(Graphics2D g2, Drawable2D drawCan, MetalInfo metal, Face_v6 mainFace) {
        // One of the two branches fills these four locals, and they are then used together: the
        // rotations to apply, the thing to draw, a move into the profile, and an offset that the
        // rotations turn.
        List<Rotation> rotationsToProfile;
        Thing_v6 thingToDraw;
        double[] translationToProfile;
        double[] translationOnProfile;
        // if this is the parent we should be drawn here
        // if this is the child should be drawn in the parent profile (above) on edge of parent
        if (isParent(mainFace)) {
            // Seen from the parent, the child is placed with the seam's own rotations and offsets,
            // unchanged.
            rotationsToProfile = getRotations();
            thingToDraw = getChild();
            translationToProfile = getTranslation();
            translationOnProfile = getUnTranslation();
        } else {
            thingToDraw = getParent();
            rotationsToProfile = getRotations();

            // this one can get tricky.  We reverse the order of the rotations so that
            // they "fit" into the parent profile on the right edges. We must also flip them all.
            List<Rotation> tempRots = new ArrayList<Rotation>();
            for (Rotation r : rotationsToProfile) {
                r.flip();
                // flip() changes r in place, and inserting at index 0 reverses the list: [a, b]
                // becomes [b', a'].
                tempRots.add(0, r);
            }
            rotationsToProfile = tempRots;

            // For example, an edge position of (5,0,0) from getTranslation becomes an offset of
            // (-5,0,0), which the rotations then turn.
            translationToProfile = VecMath.scale(getUnTranslation(), -1.0);
            translationOnProfile = VecMath.scale(getTranslation(), -1.0);
        }
        // there's the possibility that we nested profile stuff, so we need to rotate points
        for (Rotation r : rotationsToProfile) {
            // These are the rotations prepared above for the branch taken.
            translationOnProfile = VecMath.applyRotation(r, translationOnProfile);
        }
        // The final position is the move plus the rotated offset; a move of (1,0,0) and a rotated
        // offset of (0,2,0) draw the face at (1,2,0).
        translationToProfile = VecMath.add(translationToProfile, translationOnProfile);
        
        // Only Face_v6 has the profile method that takes this connection, the move and the
        // rotations.
        if (thingToDraw instanceof Face_v6) {
            ((Face_v6) thingToDraw).drawProfile(g2,
                                             drawCan,
                                             metal,
                                             this,
                                             translationToProfile,
                                             rotationsToProfile);
        } else {
            // Any other kind of thing at the far end is logged as a minor issue, and nothing is
            // drawn.
            Logger.getInstance().addEntry("minor", "seam", "drawProfile", "trying to draw a non-face object profile");
        }
    }

    /**
     * @return the childSideLoc
     */
    public Value getChildSideLoc() {
        return childSideLoc;
    }

    /**
     * @param childSideLoc the childSideLoc to set
     */
    public void setChildSideLoc(Value childSideLoc) {
        this.childSideLoc = childSideLoc;
    }

    /**
     * @return the parentSide
     */
    public Value getParentSide() {
        return parentSide;
    }

    /**
     * @param parentSide the parentSide to set
     */
    public void setParentSide(Value parentSide) {
        this.parentSide = parentSide;
    }

    /**
     * @return the parentSideLoc
     */
    public Value getParentSideLoc() {
        return parentSideLoc;
    }

    /**
     * @param parentSideLoc the parentSideLoc to set
     */
    public void setParentSideLoc(Value parentSideLoc) {
        this.parentSideLoc = parentSideLoc;
    }

    // constructor
    public Seam_v6(Face_v6 parent, Face_v6 child, Value parentSide, Value parentSideLoc, Value childSideLoc) {
        // Unlike the copy constructor, this stores the three Value objects as given, so the caller
        // and the seam share them.
        this.parent = parent;
        this.child = child;
        this.parentSide = parentSide;
        this.parentSideLoc = parentSideLoc;
        this.childSideLoc = childSideLoc;
        // Registers with both faces, so each of them draws this seam among its connections.
        parent.addConnection(this);
        child.addConnection(this);
    }

    /**
     * The two location formulas get new Value objects, while the faces and parentSide are shared
     * with other.
     */
    public Seam_v6(Seam_v6 other) {
        this.child = other.child;
        this.parent = other.parent;
        this.parentSide = other.parentSide;
        this.childSideLoc = new Value(other.childSideLoc);
        this.parentSideLoc = new Value(other.parentSideLoc);
        // The copy is a separate connection, and both faces now hold it as well as other.
        this.parent.addConnection(this);
        this.child.addConnection(this);
    }

    @Override
    public void exportPD(Document doc, Element e) {
        // A seam with no parent writes no element.
        if (this.getParent() != null) {
            Element aElem = doc.createElement("Seam");
            // Only the three formulas are written; neither face is named in the element.
            aElem.setAttribute("parentSide", parentSide.exportPD());
            aElem.setAttribute("parentSideLoc", parentSideLoc.exportPD());
            aElem.setAttribute("childSideLoc", childSideLoc.exportPD());
            e.appendChild(aElem);
        }
    }

    public static Seam_v6 importV2(Thing_v6 parent, Face_v6 f, Element doc, Parser parser) {
        // result stays null unless the parent test below passes and all three formulas parse;
        // isInstance is also false for a null parent.
        Seam_v6 result = null;
        
        // Returns null when the parent is not a face, or when any of the three formulas fails to
        // parse. In that case the error is only printed.
        if (parent != null && Face_v6.class.isInstance(parent)) {
            String parentSideStr = doc.getAttribute("parentSide");
            String parentLocStr = doc.getAttribute("parentSideLoc");
            String childLocStr = doc.getAttribute("childSideLoc");
            try {
                Value parentSide = new Value(parentSideStr, parser);
                Value parentSideLoc = new Value(parentLocStr, parser);
                Value childSideLoc = new Value(childLocStr, parser);
                // The parent is cast only after the type test, and f becomes the child face.
                result = new Seam_v6((Face_v6) parent, f, parentSide, parentSideLoc, childSideLoc);
            } catch (BadFormulaException ex) {
                System.out.println(String.format("import error: seam %s to %s - parentSide: %s, parentLoc: %s, childLoc: %s",
                        f.name, parent.name, parentSideStr, parentLocStr, childLocStr));
            }
        }
        return result;
    }

    // copy
    @Override
    public Connectable_v6 copyTo(Thing_v6 parent, Thing_v6 child) {
        // The assert only runs with assertions enabled. Without them, a non-face argument fails at
        // the cast with a ClassCastException.
        assert (parent instanceof Face_v6 && child instanceof Face_v6) : "parent and child of seam must be faces!";
        
        // Each formula gets a new Value, so the copy's values can change without touching this
        // seam's.
        return new Seam_v6((Face_v6) parent, (Face_v6) child, new Value(this.parentSide), new Value(this.parentSideLoc), new Value(this.childSideLoc));
    }

    @Override
    public ArrayList<Rotation> getRotations() {
        ArrayList<Rotation> rots = new ArrayList<Rotation>();
        // A single rotation: the outgoing direction along the parent edge numbered by parentSide.
        rots.add(( (Face_v6) getParent()).getRotationOnEdge(parentSide.getInt(), true));
        return rots;
    }

    @Override
    public double[] getTranslation() {
        // Both this call and getRotations pass true for the outgoing flag, so the position and the
        // direction on the parent edge are read the same way.
        return ( (Face_v6) parent).getLocOnEdge(parentSide.getInt(), parentSideLoc.getVal(), true);
    }

    @Override
    public double[] getUnTranslation() {
       // The method never returns null: the result is either the computed offset or a zero vector.
       double[] possibleResult = null;
       try
       {
           // Negated so that the point childSideLoc along the child's edge 0 moves to the origin.
           // A NullPointerException here, for example with no child set, gives a zero offset.
           possibleResult = VecMath.scale( ( (Face_v6) child).getLocOnEdge(0, childSideLoc.getVal(), false), -1.0);
       }
       catch (NullPointerException npe)
       {
          // A zero offset leaves the child unshifted, so drawing continues instead of failing.
          possibleResult = new double[] {0.0, 0.0, 0.0};
       }
       return possibleResult;
    }

    @Override
    public void upgradeFromV6(Thing3D parent) {
        // The new Seam is built from this seam and the new parent; nothing is returned.
        new Seam(this, parent);
    }
}
