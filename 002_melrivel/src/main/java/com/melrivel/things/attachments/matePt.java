package com.melrivel.things.attachments;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.space.Point2D;
import com.melrivel.space.Point3D;
import com.melrivel.space.Rotation;
import com.melrivel.things.assembly;
import com.melrivel.things.faces.face;
import com.melrivel.things.thing;

import java.util.ArrayList;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Attach point on a face. It is stored in 2D, and the 3D point comes from the location and
 * onBottom.
 */
public class matePt implements attachPt {

    private face parent;
    /**
     * Both constructors and setOnBottom set this from a boolean, so the unboxing in getLocation
     * and getNormal never sees null.
     */
    private Boolean onBottom;
    private Point2D location;     // this is in 2D.  3D is calculated based on location and onBottom.
    private String name;
    private connectable connection;
    private String ID;

    public boolean equals(String name) {
        return name.equals(this.name);
    }

    public connectable getConnection() {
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
            assembly a;
            thing t = this.parent;
            if (t instanceof assembly) {
                a = (assembly) t;
            } else {
                a = t.getParentAssembly();
            }
            if (a == null) {
                return this.location.growDim().getDPoint();
            } else {
                double[] out = this.location.growDim().getDPoint();
                out[2] = a.getMetal().getThickness();
                return out;
            }
        }
    }

    public String getName() {
        return name;
    }

    public thing getParent() {
        return parent;
    }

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

    public void setConnection(connectable connection) {
        this.connection = connection;
    }

    public void setLocation(Point2D location) {
        this.location = location;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(face parent) {
        this.parent = parent;
    }

    /**
     * The copy shares the face and connection and keeps the UUID. Only the 2D location is built
     * new. The copy registers itself with the face.
     */
    public matePt(matePt p) {
        this.parent = p.parent;
        this.onBottom = p.onBottom;
        this.location = new Point2D(p.location);
        this.name = p.name;
        this.connection = p.connection;
        this.parent.addAttachPt(this);
        this.ID = p.ID;
    }

    /**
     * Starts with no connection and a new random UUID.
     */
    public matePt(face parent, boolean onBottom, Point2D location, String name) {
        this.parent = parent;
        this.onBottom = onBottom;
        this.location = location;
        this.name = name;
        this.connection = null;
        this.parent.addAttachPt(this);
        ID = UUID.randomUUID().toString();
    }

    public static matePt importV2(face parent, Element doc) throws BadFormulaException {
        // With no face there is nothing to attach to, so no point is made.
        if (parent == null) {
            return null;
        }
        // onBottom is true only for the text "true", in any case.
        boolean onBottom = doc.getAttribute("onBottom").equalsIgnoreCase("true");
        Point2D loc = new Point2D(doc.getAttribute("x"), doc.getAttribute("y"), parent.getParser());
        String name = doc.getAttribute("name");
        return new matePt(parent, onBottom, loc, name);
    }

    public void exportPD(Document doc, Element parent) {
        // Incomplete points are skipped. The attribute names match the ones importV2 reads.
        if (getName() != null && location != null && getParent() != null) {
            Element me = doc.createElement("MatePt");
            me.setAttribute("name", this.getName());
            me.setAttribute("x", this.location.getX().exportPD());
            me.setAttribute("y", this.location.getY().exportPD());
            me.setAttribute("onBottom", Boolean.toString(this.isOnBottom()));
            parent.appendChild(me);
        }
    }

    public double[] getLocationIn(thing t) {
        return getParent().getLocationRelativeTo(t, getLocation());
    }

    public ArrayList<Rotation> getRotationsIn(thing t) {
        return getParent().getRotationRelativeTo(t);
    }

    public attachPt copy() {
        return new matePt(this);
    }

    public String getUUID() {
        return ID;
    }

    public void setParent(thing p) {
        // The assert runs only with assertions enabled. Otherwise a non-face fails at the cast
        // below. A null p leaves the point with no parent and no registration.
        assert (p instanceof face) : "can only set a matePt parent to a face";
        if (parent != null && parent != p) {
            parent.removeAttachPt(this);
        }
        parent = (face) p;
        if (p != null) {
            p.addAttachPt(this);
        }
    }
}
