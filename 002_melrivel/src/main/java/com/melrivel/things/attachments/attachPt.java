package com.melrivel.things.attachments;

import com.melrivel.space.Point3D;
import com.melrivel.space.Rotation;
import com.melrivel.things.thing;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named point on a thing that a connectable mates. getLocationIn and getRotationsIn express the
 * point in the frame of a given thing.
 */
public interface attachPt {

    public double[] getLocation();

    public double[] getLocationIn(thing t);

    public Point3D getNormal();

    public connectable getConnection();

    public void setConnection(connectable c);

    public String getName();

    public thing getParent();

    public void setParent(thing p);

    public ArrayList<Rotation> getRotationsIn(thing t);

    public void exportPD(Document doc, Element parent);

    public attachPt copy();

    public String getUUID();

    public boolean isOnBottom();

    public void setOnBottom(boolean onBottom);

    /**
     * Compares by name only. It overloads Object.equals and does not override it.
     */
    public boolean equals(String name);
}
