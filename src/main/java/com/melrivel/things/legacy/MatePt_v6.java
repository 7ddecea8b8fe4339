/*
 * Holds an attach point of the old format as a 2D location on a face plus a top-or-bottom flag,
 * and works out its 3D position and its normal from these. Both constructors register the point
 * with its face through addAttachPt, and setParent(Thing_v6) moves that registration from one face
 * to another. importV2 reads the same attributes that exportPD writes (name, x, y, onBottom).
 * getLocationIn and getRotationsIn hand the local position to the face, which expresses it in
 * another thing's frame. upgradeFromV6 passes this object to the newer SolidMatePt.
 */
package com.melrivel.things.legacy;

import com.melrivel.space.Value;
import com.melrivel.things.attachments.relativeplace.SolidMatePt;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Point3D;
import com.melrivel.space.Rotation;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;

import java.util.ArrayList;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Attach point on a face. It is stored in 2D, and the 3D point comes from the location and
 * onBottom.
 */
public class MatePt_v6 implements AttachPt_v6 {

    /**
     * The face that holds this point. Its parser builds the normals, and it converts local
     * positions into other frames.
     */
    private Face_v6 parent;
    /**
     * Both constructors and setOnBottom set this from a boolean, so the unboxing in getLocation
     * and getNormal never sees null.
     */
    private Boolean onBottom;
    private ValuePoint2D location;     // this is in 2D.  3D is calculated based on location and onBottom.
    private String name;
    private Connectable_v6 connection;
    /**
     * A UUID string. Copies keep it, so a copy and its source return the same getUUID.
     */
    private String ID;

    /**
     * Takes a String, not an Object, so this overloads Object.equals and does not override it. A
     * null argument throws NullPointerException, because the call is made on the argument.
     */
    public boolean equals(String name) {
        return name.equals(this.name);
    }

    public Connectable_v6 getConnection() {
        return connection;
    }

    /**
     * On the bottom, z comes from growDim. On top, z is the owning assembly's metal thickness, for
     * example (10, 20) with thickness 1.5 gives (10, 20, 1.5). With no assembly, the growDim z is
     * kept.
     */
    public double[] getLocation() {
        if (this.onBottom) {
            return this.location.growDim().getDPoint();
        } else {
            Assembly_v6 a;
            // The parent is used as the assembly when it is one. Otherwise its owning assembly is
            // looked up, and that may be null.
            Thing_v6 t = this.parent;
            if (t instanceof Assembly_v6) {
                a = (Assembly_v6) t;
            } else {
                a = t.getParentAssembly();
            }
            if (a == null) {
                return this.location.growDim().getDPoint();
            } else {
                double[] out = this.location.growDim().getDPoint();
                // Index 2 is z. Only z is replaced, and x and y stay as the 2D location gives
                // them.
                out[2] = a.getMetal().getThickness();
                return out;
            }
        }
    }

    public String getName() {
        return name;
    }

    public Thing_v6 getParent() {
        return parent;
    }

    /**
     * Bottom points face -z and top points face +z, whatever their location. The face's parser is
     * needed, so the parent must be set.
     */
    public Point3D getNormal() {
        if (onBottom) {
            return new Point3D(0.0, 0.0, -1.0, parent.getParser());
        } else {
            return new Point3D(0.0, 0.0, 1.0, parent.getParser());
        }
    }

    public boolean isOnBottom() {
        return onBottom;
    }

    public void setOnBottom(boolean onBottom) {
        this.onBottom = onBottom;
    }

    public void setConnection(Connectable_v6 connection) {
        this.connection = connection;
    }

    /**
     * Keeps the given object itself and does not copy it.
     */
    public void setLocation(ValuePoint2D location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Only sets the field. Unlike setParent(Thing_v6), it neither removes the point from the old
     * face nor adds it to the new one.
     */
    public void setParent(Face_v6 parent) {
        this.parent = parent;
    }

    /**
     * The copy shares the face and connection and keeps the UUID. Only the 2D location is built
     * new. The copy registers itself with the face.
     */
    public MatePt_v6(MatePt_v6 p) {
        this.parent = p.parent;
        this.onBottom = p.onBottom;
        this.location = new ValuePoint2D(p.location);
        this.name = p.name;
        this.connection = p.connection;
        // The face receives the point before ID is assigned, so getUUID returns null while
        // addAttachPt runs.
        this.parent.addAttachPt(this);
        this.ID = p.ID;
    }

    /**
     * Starts with no connection and a new random UUID.
     */
    public MatePt_v6(Face_v6 parent, boolean onBottom, ValuePoint2D location, String name) {
        this.parent = parent;
        this.onBottom = onBottom;
        this.location = location;
        this.name = name;
        this.connection = null;
        // As in the copy constructor, the point is registered before its UUID is made.
        this.parent.addAttachPt(this);
        ID = UUID.randomUUID().toString();
    }

    public static MatePt_v6 importV2(Face_v6 parent, Element doc) throws BadFormulaException {
        // With no face there is nothing to attach to, so no point is made.
        if (parent == null) {
            return null;
        }
        // onBottom is true only for the text "true", in any case.
        boolean onBottom = doc.getAttribute("onBottom").equalsIgnoreCase("true");
        // x and y are formula text, read with the face's parser. A bad formula throws
        // BadFormulaException to the caller.
        ValuePoint2D loc = new ValuePoint2D(doc.getAttribute("x"), doc.getAttribute("y"), parent.getParser());
        String name = doc.getAttribute("name");
        // The constructor registers the new point with the face, so the import needs no further
        // step.
        return new MatePt_v6(parent, onBottom, loc, name);
    }

    public void exportPD(Document doc, Element parent) {
        // Incomplete points are skipped. The attribute names match the ones importV2 reads.
        if (getName() != null && location != null && getParent() != null) {
            Element me = doc.createElement("MatePt");
            me.setAttribute("name", this.getName());
            // Coordinates are written in their exported formula form, which importV2 parses back
            // through ValuePoint2D.
            me.setAttribute("x", this.location.getX().exportPD());
            me.setAttribute("y", this.location.getY().exportPD());
            me.setAttribute("onBottom", Boolean.toString(this.isOnBottom()));
            parent.appendChild(me);
        }
    }

    public double[] getLocationIn(Thing_v6 t) {
        // The face converts this point's local 3D location into the frame of t.
        return getParent().getLocationRelativeTo(t, getLocation());
    }

    public ArrayList<Rotation> getRotationsIn(Thing_v6 t) {
        // The rotation depends only on the face and t, not on where the point sits.
        return getParent().getRotationRelativeTo(t);
    }

    public AttachPt_v6 copy() {
        // The copy constructor also registers the copy with the same face.
        return new MatePt_v6(this);
    }

    public String getUUID() {
        return ID;
    }

    public void setParent(Thing_v6 p) {
        // The assert runs only with assertions enabled. Otherwise a non-face fails at the cast
        // below. A null p leaves the point with no parent and no registration.
        assert (p instanceof Face_v6) : "can only set a matePt parent to a face";
        // When the same face is set again, the removal is skipped, but addAttachPt is still
        // called.
        if (parent != null && parent != p) {
            parent.removeAttachPt(this);
        }
        parent = (Face_v6) p;
        if (p != null) {
            p.addAttachPt(this);
        }
    }

    @Override
    public SolidMatePt upgradeFromV6() {
        // The new point is built from this object, so its fields must be set before the upgrade.
        return new SolidMatePt(this);
    }

    /**
     * Every old mate point lies on the top or the bottom of its face.
     */
    public boolean noTopOrBottom() {
        return onBottom == null;
    }

    /**
     * Old mate points carry no extra turn about x; null means none.
     */
    public Value getRotAroundX() {
        return null;
    }

    /**
     * Old mate points carry no extra turn about y; null means none.
     */
    public Value getRotAroundY() {
        return null;
    }

    /**
     * Old mate points carry no gap; null means none.
     */
    public Value getGap() {
        return null;
    }
}
