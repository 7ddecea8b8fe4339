/*
 * Declares what a legacy attach point offers: a name and UUID, a parent thing, an optional mated
 * connectable and a bottom flag. It also gives its location, normal and rotations in the frame of
 * another thing, and supports XML export, copying and conversion to the current AttachPt.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.attachments.relativeplace.AttachPt;
import com.melrivel.space.Point3D;
import com.melrivel.space.Rotation;
import com.melrivel.things.legacy.Thing_v6;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named point on a thing that a connectable mates. getLocationIn and getRotationsIn express the
 * point in the frame of a given thing.
 */
public interface AttachPt_v6 {

    public double[] getLocation();

    public double[] getLocationIn(Thing_v6 t);

    public Point3D getNormal();

    public Connectable_v6 getConnection();

    public void setConnection(Connectable_v6 c);

    public String getName();

    public Thing_v6 getParent();

    public void setParent(Thing_v6 p);

    public ArrayList<Rotation> getRotationsIn(Thing_v6 t);

    public void exportPD(Document doc, Element parent);

    /**
     * Returns a new point; whether the parent and connection carry over is left to the
     * implementation.
     */
    public AttachPt_v6 copy();

    public String getUUID();

    public boolean isOnBottom();

    public void setOnBottom(boolean onBottom);

    /**
     * Compares by name only. It overloads Object.equals and does not override it.
     */
    public boolean equals(String name);

    /**
     * The current model's copy of this point, not yet placed on a thing.
     */
    public AttachPt upgradeFromV6();
}
