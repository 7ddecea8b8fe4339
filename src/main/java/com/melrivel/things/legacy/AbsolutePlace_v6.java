/*
 * An old-format placement connection that stores a location and two axis points, reads and writes
 * them as an Absolute XML element, and converts them for drawing and upgrading. The constructors
 * register the connection with the child and, when present, the parent. getTranslation and
 * getUnTranslation expose the location, and getRotations turns the two axes into at most two
 * rotations. Assembly_v6 applies the untranslation and then these rotations when it compiles its
 * display list, and upgradeFromV6 hands this object to the current AbsolutePlace.
 */
package com.melrivel.things.legacy;

import com.melrivel.things.welds.Weld;
import com.melrivel.space.ValuePoint3D;
import com.melrivel.things.attachments.AbsolutePlace;
import com.melrivel.things.Thing3D;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.Point3D;
import com.melrivel.space.Rotation;
import com.melrivel.space.VecMath;
import com.melrivel.things.legacy.Thing_v6;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Places the child at a fixed location in the parent's frame. The child's own x and y axes are
 * turned to point along xAxis and yAxis.
 */
public class AbsolutePlace_v6 extends Connectable_v6 {

    /**
     * All three stay null with the no-argument constructor; the getters then return null, while
     * exportPD and the transform methods need them set.
     */
    private Point3D location = null, xAxis = null, yAxis = null;

    public AbsolutePlace_v6() {
    }

    public AbsolutePlace_v6(Thing_v6 parent, Thing_v6 child, Point3D loc, Point3D x, Point3D y) {
        this.parent = parent;
        this.child = child;
        // child must be non-null here, but parent may be null, as for a root thing.
        this.child.addConnection(this);
        if (parent != null) {
            this.parent.addConnection(this);
        }
        this.location = loc;
        this.xAxis = x;
        this.yAxis = y;
    }

    /**
     * With no points given, the placement is the identity: origin, x along (1,0,0) and y along
     * (0,1,0).
     */
    public AbsolutePlace_v6(Thing_v6 parent, Thing_v6 child) {
        this.parent = parent;
        this.child = child;
        this.child.addConnection(this);
        if (parent != null) {
            this.parent.addConnection(this);
        }
        // set defaults
        Parser parser = (parent != null ? parent : child).getParser();
        // The parser comes from the parent when there is one, otherwise from the child.
        this.location = new Point3D(0.0, 0.0, 0.0, parser);
        this.xAxis = new Point3D(1.0, 0.0, 0.0, parser);
        this.yAxis = new Point3D(0.0, 1.0, 0.0, parser);
    }

    /**
     * This form touches neither parent nor child and registers no connection.
     */
    public AbsolutePlace_v6(Point3D loc, Point3D x, Point3D y) {
        this.location = loc;
        this.xAxis = x;
        this.yAxis = y;
    }

    public void exportPD(Document doc, Element e) {

        // With no child nothing is written, not even an empty element.
        if (child != null) {
            Element aElem = doc.createElement("Absolute");
            // Location and axes are written only when they differ from the identity. An empty
            // Absolute element reads back through importV2's defaults, which are the same values.
            if (location.getX().getVal().doubleValue() != 0.0 || location.getY().getVal().doubleValue() != 0.0 || location.getZ().getVal().doubleValue() != 0.0 || xAxis.getX().getVal().doubleValue() != 1.0 || xAxis.getY().getVal().doubleValue() != 0.0 || xAxis.getZ().getVal().doubleValue() != 0.0 || yAxis.getX().getVal().doubleValue() != 0.0 || yAxis.getY().getVal().doubleValue() != 1.0 || yAxis.getZ().getVal().doubleValue() != 0.0) {
                aElem.appendChild(Point3D.exportPD("location", doc, location));
                aElem.appendChild(Point3D.exportPD("xAxis", doc, xAxis));
                aElem.appendChild(Point3D.exportPD("yAxis", doc, yAxis));
            }
            // An identity placement still writes an empty Absolute element.
            e.appendChild(aElem);
        }

    }

    /**
     * t is the child and must be non-null, while parent may be null. doc is the Absolute element
     * whose children are scanned.
     */
    public static AbsolutePlace_v6 importV2(Thing_v6 parent, Thing_v6 t, Element doc, Parser parser) {
        AbsolutePlace_v6 ap = null;
        Node n;
        NodeList nodes;

        // These defaults match the identity that exportPD leaves out. A missing element, or one
        // whose formula is bad, falls back to them.
        Point3D location = new Point3D(0.0, 0.0, 0.0, parser);
        Point3D xAxis = new Point3D(1.0, 0.0, 0.0, parser);
        Point3D yAxis = new Point3D(0.0, 1.0, 0.0, parser);

        // Child nodes include text and comment nodes; their names match none of the three tags, so
        // they are skipped.
        nodes = doc.getChildNodes();

        // Names match in any case. If an element appears twice, the later one wins.
        for (int i = 0; i < nodes.getLength(); i++) {
            n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Location")) {
                try {
                    location = Point3D.importV1((Element) n, parser);
                } catch (BadFormulaException ex) {
                    // A bad formula prints a message and resets only this point to its default;
                    // the points read before or after it are kept.
                    System.out.println("Bad location in absolute placement");
                    location = new Point3D(0.0, 0.0, 0.0, parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("xAxis")) {
                try {
                    xAxis = Point3D.importV1((Element) n, parser);
                } catch (BadFormulaException ex) {
                    System.out.println("Bad xAxis in absolute placement");
                    xAxis = new Point3D(1.0, 0.0, 0.0, parser);
                }
            } else if (n.getNodeName().equalsIgnoreCase("yAxis")) {
                try {
                    yAxis = Point3D.importV1((Element) n, parser);
                } catch (BadFormulaException ex) {
                    System.out.println("bad yAxis in absolute placement");
                    yAxis = new Point3D(0.0, 1.0, 0.0, parser);
                }
            }

        }

        // The new connection registers itself with t and parent in its constructor, so the link
        // exists before it is returned.
        ap = new AbsolutePlace_v6(parent, t, location, xAxis, yAxis);

        return ap;
    }

    public Connectable_v6 copyTo(Thing_v6 parent, Thing_v6 child) {
        // Builds new Point3D objects from this placement's points for the new pair of things.
        return new AbsolutePlace_v6(parent, child, new Point3D(this.location), new Point3D(this.xAxis), new Point3D(this.yAxis));
    }

    /**
     * The first rotation is built from the unit x axis to xAxis. The unit y axis is carried
     * through that rotation, so the second rotation starts from where y ended up. Zero-angle
     * rotations are dropped, so the identity placement gives an empty list.
     */
    public ArrayList<Rotation> getRotations() {
        ArrayList<Rotation> rots = new ArrayList<Rotation>();
        // This local yAxis shadows the field: it is the unit y that gets carried through the first
        // rotation, while this.yAxis is the target direction.
        double[] yAxis = {0.0, 1.0, 0.0};
        Rotation r = new Rotation(new double[]{1, 0, 0}, this.xAxis.getDPoint());
        // When xAxis already lies along (1,0,0) the angle is 0, so the first rotation is skipped
        // and y is left unmoved.
        if (r.getAngle() != 0.0) {
            rots.add(r);
            yAxis = VecMath.applyRotationDegrees(r.getAngle(), r.getNormal(), yAxis);
        }
        r = new Rotation(yAxis, this.yAxis.getDPoint());
        if (r.getAngle() != 0.0) {
            rots.add(r);
        }
        return rots;
    }

    public double[] getTranslation() {
        return this.location.getDPoint();
    }

    public double[] getUnTranslation() {
        // This is the negated location, for example (2, 0, -1) gives (-2, 0, 1).
        return VecMath.scale(this.location.getDPoint(), -1);
    }

    @Override
    public Thing3D_v6 getChild() {
        // The cast fails with ClassCastException if the child is not a Thing3D_v6.
        return (Thing3D_v6) child;
    }

    @Override
    public void upgradeFromV6(Thing3D parent) {
        // The new AbsolutePlace is neither kept nor returned here; what it does with parent is up
        // to its constructor.
        new AbsolutePlace(this, parent);
    }

    public ValuePoint3D getLocation() {
        return toValuePoint3D(location);
    }

    public ValuePoint3D getxAxis() {
        return toValuePoint3D(xAxis);
    }

    public ValuePoint3D getyAxis() {
        return toValuePoint3D(yAxis);
    }

    /**
     * A null point, as left by the no-argument constructor, gives null; otherwise the point's
     * three coordinate Values are passed to ValuePoint3D.
     */
    private static ValuePoint3D toValuePoint3D(Point3D p) {
        return (p == null) ? null : new ValuePoint3D(p.getX(), p.getY(), p.getZ());
    }

    /**
     * Old placements are never welded; null means no weld.
     */
    public Weld getWeld() {
        return null;
    }
}
