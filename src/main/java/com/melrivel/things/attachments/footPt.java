/*
 * Models an attachment point on a footprint's metal surface. The point registers itself with its
 * footprint when built. Its 3D location comes from the footprint's 2D position, moved and mirrored
 * by the root face's shift and inversion flags, and raised by the metal thickness when not on the
 * bottom. Normal, rotations and side are all read from or forwarded to the footprint.
 */
package com.melrivel.things.attachments;

import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.things.legacy.AttachPt_v6;
import com.melrivel.things.legacy.Connectable_v6;

import com.melrivel.space.Point3D;
import com.melrivel.space.Rotation;
import com.melrivel.things.thing2d.legacy.Footprint_v6;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;

import java.util.ArrayList;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class footPt implements AttachPt_v6 {

    private Footprint_v6 parent;
    private String name;
    private Connectable_v6 connection;
    private String ID;

    /**
     * Reads the parent's name, so the parent must be non-null; registers with it and gets a fresh
     * random UUID.
     */
    public footPt(Footprint_v6 parent) {
        this.parent = parent;
        this.name = parent.name + "Pt";
        this.parent.addAttachPt(this);
        ID = UUID.randomUUID().toString();
    }

    /**
     * Delegates so the copy registers with the same footprint, then replaces the new UUID so both
     * points share one identity.
     */
    public footPt(footPt fp) {
        this(fp.parent);
        this.ID = fp.ID;
    }

    public AttachPt_v6 copy() {
        return new footPt(this);
    }

    /**
     * Same as the copy constructor, but registers the copy with a different footprint.
     */
    public footPt copyTo(Footprint_v6 parent) {
        footPt copy = new footPt(parent);
        copy.ID = this.ID;
        return copy;
    }

    /**
     * Compares names only; a null argument throws NullPointerException.
     */
    public boolean equals(String name) {
        return name.equals(this.name);
    }

    public void exportPD(Document doc, Element parent) {
    }

    public Connectable_v6 getConnection() {
        return connection;
    }

    public String getUUID() {
        return ID;
    }

    public double[] getLocation() {
        //get location in parent
        double[] loc2D = parent.getAttach2D().getLocationInParent();
        // A point on the bottom side stays at z = 0.
        double z = 0;
        double xscale = 1;
        double yscale = 1;
        double xshift = 0;
        double yshift = 0;

        if (!parent.isOnBottom()) {
            z = parent.getMetal().getThickness();
        }

        Thing_v6 root = parent.getRootFace();
        if (root != null && root instanceof Face_v6) {
            Face_v6 f = (Face_v6) root;
            //get transforms for our face's location
            xshift = f.getShiftXDouble();
            yshift = f.getShiftYDouble();
            if (f.isInvertX()) {
                xscale = -1;
            }
            if (f.isInvertY()) {
                yscale = -1;
            }
        }
        // Example: loc2D (2, 3), shift (10, 5) and inverted X give (10 - 2, 5 + 3) = (8, 8, z).
        return new double[]{xshift + xscale * loc2D[0], yshift + yscale * loc2D[1], z};
    }

    public double[] getLocationIn(Thing_v6 t) {
        return parent.getLocationRelativeTo(t, getLocation());
    }

    public String getName() {
        return name;
    }

    /**
     * Bottom points face -z, others +z.
     */
    public Point3D getNormal() {
        if (parent.isOnBottom()) {
            return new Point3D(0.0, 0.0, -1.0, parent.getParser());
        }
        return new Point3D(0.0, 0.0, 1.0, parent.getParser());
    }

    public ArrayList<Rotation> getRotations() {
        // The footprint's own rotation is appended after the rotations relative to its root face.
        ArrayList<Rotation> rots = getRotationsIn(parent.getRootFace());
        rots.add(parent.getRotation());
        return rots;
    }

    public ArrayList<Rotation> getRotationsIn(Thing_v6 t) {
        return parent.getRotationRelativeTo(t);
    }

    public void setConnection(Connectable_v6 c) {
        connection = c;
    }

    public void setParent(Thing_v6 p) {
        assert (p instanceof Footprint_v6) : "can only set a mateThing2D parent to a thing2D";
        // Unregisters from the old footprint only when the parent actually changes.
        if (parent != null && parent != p) {
            parent.removeAttachPt(this);
        }
        parent = (Footprint_v6) p;
        if (p != null) {
            name = parent.name + "Pt";
            parent.addAttachPt(this);
        }
    }

    public Thing_v6 getParent() {
        return parent;
    }

    public boolean isOnBottom() {
        return parent.isOnBottom();
    }

    public void setOnBottom(boolean onBottom) {
        // Forwards only a real change, so the footprint is not reset to the side it already has.
        if (onBottom != parent.isOnBottom()) {
            parent.setOnBottom(onBottom);
        }
    }

    /**
     * A foot point belongs to a footprint's own assembly and has no counterpart in the current
     * model.
     */
    @Override
    public AttachPt upgradeFromV6() {
        throw new UnsupportedOperationException("a footPt is not upgraded");
    }
}
