/*
 * Places a child 2D thing in a parent by a location and an angle, and maps the child's polygons,
 * corners, paths, drawing and hit tests into the parent frame by rotating about the child origin
 * and then translating. The InParent methods recurse through the parent's own attachment until
 * they reach a parent with none. The links run both ways: setChild sets the child's back-link, and
 * the constructor taking a parent registers with it. Location and rotation share one parser, which
 * setParser pushes only into values that already exist. clone and unClone copy and restore the
 * state for undo.
 */
package com.melrivel.things.thing2d.legacy;

import Jama.Matrix;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.thing2d.paths.movers.moveable;
import com.melrivel.things.legacy.Face_v6;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.OriginXTool;
import com.melrivel.viewer2D.toolbar.OriginYTool;
import com.melrivel.viewer2D.toolbar.RotateTool;
import com.melrivel.viewer2D.toolbar.ToolBar;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Map;

/**
 * Places a child thing2D inside a parent by a location and a counter-clockwise rotation in degrees
 * (deg2rad is applied when building transforms).
 */
public final class Attachment2D_v6 implements Cloneable, UnCloneable {

    /**
     * Most methods read these without a null check, so an attachment built with the no-argument
     * constructor needs both set before use.
     */
    private ValuePoint2D location;
    private Value rotCCW;
    /**
     * parent is the thing this attachment is added to; child is the thing being placed.
     */
    private Thing2D_v6 child, parent;
    private Thing_v6 parent3D;
    private Parser parser;

    public ValuePoint2D getLocation() {
        return location;
    }

    public double[] getDLocation() {
        return getLocation().getDPoint();
    }

    /**
     * Walks up the attachment chain. At each level the point is rotated by that level's angle and
     * then offset by its location. With zero rotations, (1,2) under a parent at (10,0) gives
     * (11,2).
     */
    public double[] getLocationInParent() {
        // The recursion ends at a parent that has no attachment of its own, which is treated as
        // the top frame.
        if (parent != null && parent.getAttach2D() != null) {
            return parent.getAttach2D().getLocationInParent(getDLocation());
        } else {
            return getDLocation();
        }
    }

    /**
     * v is in this attachment's child frame.
     */
    public double[] getLocationInParent(double[] v) {
        if (parent != null && parent.getAttach2D() != null) {
            // The point is mapped into the parent frame before going up one more level; with
            // rotation 180 and location (5,5), child point (1,0) becomes (-1,0) and then (4,5).
            return parent.getAttach2D().getLocationInParent(VecMath.add(getDLocation(), VecMath.apply2DRotationDegrees(getDRotCCW(), v)));
        } else {
            return VecMath.add(getDLocation(), VecMath.apply2DRotationDegrees(getDRotCCW(), v));
        }
    }

    /**
     * Angles add up the chain; 30 inside 45 gives 75.
     */
    public double getDRotCCWInParent() {
        if (parent != null && parent.getAttach2D() != null) {
            return parent.getAttach2D().getDRotCCWInParent(getDRotCCW());
        } else {
            return getDRotCCW();
        }
    }

    public double getDRotCCWInParent(double drot) {
        if (parent != null && parent.getAttach2D() != null) {
            // The angle gathered so far is passed up, so each level adds its own angle to it.
            return parent.getAttach2D().getDRotCCWInParent(drot + getDRotCCW());
        } else {
            return drot + getDRotCCW();
        }
    }

    public void setLocation(ValuePoint2D location) {
        this.location = location;
    }

    public Value getRotCCW() {
        return rotCCW;
    }

    public double getDRotCCW() {
        // Fails if rotCCW has not been set.
        return getRotCCW().getVal();
    }

    public void setRotCCW(Value rotCCW) {
        this.rotCCW = rotCCW;
    }

    /**
     * Rotation about the z axis, for use on 3D column vectors with z = 0.
     */
    public Matrix getRotMat() {
        // The axis is (0,0,1), so x and y rotate in the plane and z stays unchanged.
        return VecMath.rotationMatrixViaDegrees(new double[]{0, 0, 1}, getDRotCCW());
    }

    public Thing2D_v6 getChild() {
        return child;
    }

    /**
     * Sets the child's back-link only when the child does not already point here.
     */
    public void setChild(Thing2D_v6 child) {
        this.child = child;
        if (this.child != null) {
            if (this.child.getAttach2D() != this) {
                this.child.setAttach2D(this);
            }
        }
    }

    public Thing2D_v6 getParent() {
        return parent;
    }

    public void setParent(Thing2D_v6 parent) {
        this.parent = parent;
    }

    public Thing_v6 getParent3D() {
        return parent3D;
    }

    public void setParent3D(Thing_v6 parent) {
        parent3D = parent;
    }

    public Parser getParser() {
        return parser;
    }

    /**
     * Pushes the parser into the location and rotation so their formulas are evaluated with it.
     */
    public void setParser(Parser parser) {
        this.parser = parser;
        // The null checks let constructors call this before or after the values exist, but a value
        // set later does not receive the parser.
        if (location != null) {
            location.setParser(parser);
        }
        if (rotCCW != null) {
            rotCCW.setParser(parser);
        }
    }

    public Attachment2D_v6() {
        location = null;
        rotCCW = null;
        child = null;
        parser = null;
        parent = null;
        parent3D = null;
    }

    public Attachment2D_v6(ValuePoint2D location, Value rotCCW) {
        // Checked only when assertions are enabled; the location's parser is the one kept.
        assert (location.getParser() == rotCCW.getParser()) : "location and rotation must have same parsers";
        setLocation(location);
        setRotCCW(rotCCW);
        child = null;
        parent = null;
        // Called after both values are set so that both receive the parser.
        setParser(location.getParser());
    }

    public Attachment2D_v6(String X, String Y, String R, Parser parser) throws BadFormulaException {
        setLocation(new ValuePoint2D(X, Y, parser));
        setRotCCW(new Value(R, parser));
        child = null;
        parent = null;
        setParser(parser);
    }

    public Attachment2D_v6(double X, double Y, double R, Parser parser) {
        // The numbers are boxed so that the numeric constructors are chosen instead of the formula
        // ones.
        setLocation(new ValuePoint2D(Double.valueOf(X), Double.valueOf(Y), parser));
        setRotCCW(new Value(Double.valueOf(R), parser));
        child = null;
        parent = null;
        setParser(parser);

    }

    /**
     * Location and rotation are copied. Child and parent are shared references, and parent3D is
     * not carried over. The copy is not registered with the parent.
     */
    public Attachment2D_v6(Attachment2D_v6 a) {
        // setParser comes after the copies so the copied values take a's parser.
        setLocation(new ValuePoint2D(a.getLocation()));
        setRotCCW(new Value(a.getRotCCW()));
        setParser(a.getParser());
        child = a.child;
        parent = a.parent;
    }

    /**
     * parent must be non-null; the new attachment adds itself to the parent.
     */
    public Attachment2D_v6(Thing2D_v6 parent, Thing2D_v6 child, String X, String Y, String R, Parser parser) throws BadFormulaException {
        setLocation(new ValuePoint2D(X, Y, parser));
        setRotCCW(new Value(R, parser));
        // setChild also points the child's attachment at this object, so the child is linked
        // before the parent.
        this.setChild(child);
        this.setParent(parent);
        setParser(parser);

        // A null parent fails here, after the child has already been linked.
        parent.addAttach2D(this);
    }

    /**
     * super.clone shares child and parent. Location and rotation are replaced so the clone's
     * values are separate objects.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        Attachment2D_v6 a = (Attachment2D_v6) super.clone();
        a.setLocation(new ValuePoint2D(this.location));
        a.setRotCCW(new Value(this.rotCCW));
        return a;
    }

    /**
     * Takes o's location and rotation objects, and points o's child back at this attachment.
     */
    @Override
    public void unClone(Object o) {
        assert (Attachment2D_v6.class.isInstance(o)) : "Trying to unclone an attachment2D from a non-attachment2D.";
        Attachment2D_v6 a = (Attachment2D_v6) o;
        // The objects from o are taken as they are, not copied, so o and this share them
        // afterwards.
        this.setLocation(a.getLocation());
        this.setRotCCW(a.getRotCCW());
        if (a.getChild() != null) {
            // Only the child's back-link changes; this attachment's own child field keeps whatever
            // it held before.
            a.getChild().setAttach2D(this);
        }
    }

    /**
     * Child polygons are rotated about the child origin first and then moved. Swapping the two
     * steps would move each polygon to a different place.
     */
    public ArrayList<Polygon> getHandledCutoutPolygons() {
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        if (child != null) {
            ArrayList<Polygon> childPolys = child.getHandledCutoutPolygons();
            for (Polygon poly : childPolys) {
                // The polygons returned by the child are changed in place and then returned in a
                // new list.
                poly.rotate(rotCCW.getVal());
                // The growDim form of the location is used here and in the corner and silkscreen
                // code, while getHandledPolygons moves by getDLocation directly.
                poly.move(this.getLocation().growDim().getDPoint());
                polys.add(poly);
            }
        }
        return polys;
    }

    public ArrayList<Polygon> getSilkscreenPolygons() {
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        if (child != null) {
            ArrayList<Polygon> childPolys = child.getSilkscreenPolygons();
            for (Polygon poly : childPolys) {
                poly.rotate(rotCCW.getVal());
                poly.move(this.getLocation().growDim().getDPoint());
                polys.add(poly);
            }
        }
        return polys;
    }

    public ArrayList<double[]> getCutoutCorners() {
        ArrayList<double[]> corners = new ArrayList<double[]>();
        if (this.getChild() != null) {
            // Built once outside the loop, since every corner uses the same angle.
            Matrix R = VecMath.rotationMatrixViaDegrees(new double[]{0, 0, 1}, this.getDRotCCW());
            for (double[] p : this.getChild().getCutoutCorners()) {
                // Each corner is lifted to a 3D column with z = 0 so the z-axis rotation matrix
                // applies.
                double[][] x = new double[][]{{p[0]}, {p[1]}, {0}};
                x = R.times(new Matrix(x)).getArray();
                // The rotated column is flattened back before the location is added.
                double[] v = VecMath.getUnTranspose(x);
                v = VecMath.add(v, this.getLocation().growDim().getDPoint());
                corners.add(v);
            }
        }
        return corners;
    }

    public ArrayList<Polygon> getHandledPolygons(Face_v6 f) {
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        if (child != null) {
            ArrayList<Polygon> childPolys = child.getHandledPolygons(f);
            for (Polygon poly : childPolys) {
                poly.rotate(rotCCW.getVal());
                poly.move(this.getDLocation());
                polys.add(poly);
            }
        }
        return polys;
    }

    /**
     * concatenate makes the rotation act on child coordinates before the translation to the
     * canvas-space location.
     */
    public AffineTransform getThisTransform(Drawable2D drawCan) {
        AffineTransform newAt = new AffineTransform();
        AffineTransform rot = new AffineTransform();
        // Only the location is converted to canvas coordinates; the angle is turned from degrees
        // to radians on the next line.
        newAt.setToTranslation(drawCan.toCanvasX(this.getDLocation()[0]), drawCan.toCanvasY(getDLocation()[1]));
        rot.setToRotation(Conversions.deg2rad(this.getDRotCCW()));
        newAt.concatenate(rot);
        return newAt;
    }

    /**
     * Needs a child. Uses the model-space transform, without canvas scaling.
     */
    public Map<PathObject_v6, GeneralPath> getAbsolutePaths() {
        // Fails when there is no child.
        Map<PathObject_v6, GeneralPath> pos = this.getChild().getAbsolutePaths();
        for (PathObject_v6 p : pos.keySet()) {
            GeneralPath gp = pos.get(p);
            // Each path is transformed in place; the put only replaces the value for a key that
            // already exists, so the map does not change size while its keys are walked.
            gp.transform(this.getThisTransform());
            pos.put(p, gp);
        }
        return pos;
    }

    public AffineTransform getThisTransform() {
        AffineTransform newAt = new AffineTransform();
        AffineTransform rot = new AffineTransform();
        // The same as the canvas version without the canvas conversion, so the paths stay in model
        // coordinates.
        newAt.setToTranslation(this.getDLocation()[0], this.getDLocation()[1]);
        rot.setToRotation(Conversions.deg2rad(this.getDRotCCW()));
        newAt.concatenate(rot);
        return newAt;
    }

    public void draw2D(Graphics2D g, Drawable2D drawCan) {
        // Saved before the child's transform is applied so that it can be put back afterwards.
        AffineTransform oldT = g.getTransform();
        g.transform(this.getThisTransform(drawCan));
        this.getChild().draw2D(g, drawCan);
        // Restores the transform so later drawing is not shifted by this child.
        g.setTransform(oldT);
    }

    /**
     * Inverts the forward transform in reverse order: the location is subtracted first, then the
     * negative angle is applied. The child is tested in its own coordinates.
     */
    public boolean containsPt(double x, double y) {
        double[] pt = new double[]{x, y};
        // With location (5,5) and rotation 180, the point (4,5) becomes (-1,0) and then (1,0) in
        // child coordinates.
        pt = VecMath.subtract(pt, this.getLocation().getDPoint());
        pt = VecMath.apply2DRotationDegrees(-this.getDRotCCW(), pt);
        return this.getChild().containsPt(pt[0], pt[1]);
    }

    public moveable moveableContainsPt(double x, double y) {
        double[] pt = new double[]{x, y};
        pt = VecMath.subtract(pt, this.getLocation().getDPoint());
        pt = VecMath.apply2DRotationDegrees(-this.getDRotCCW(), pt);
        // Returns whatever the child finds, and the point is mapped the same way as in containsPt.
        return this.getChild().getMoverPtInThisPathContainingPt(pt[0], pt[1]);
    }

    /**
     * Moves to the absolute position current + delta; (2,3) with dx 1 and dy -1 goes to (3,2).
     */
    public void moveDelta(double dx, double dy) {
        double[] pt = this.getDLocation();
        // Both sums use the location read before either move, so moving x first cannot change the
        // y that is written.
        this.getLocation().getX().move(dx + pt[0]);
        this.getLocation().getY().move(dy + pt[1]);
    }

    public void removeThis() {
        if (parent != null) {
            // Without a parent nothing happens, and the child keeps its link to this attachment.
            parent.removeAttach2D(this);
        }
    }

    /**
     * Links both directions, child to attachment and parent to attachment, for the new copy.
     */
    public Attachment2D_v6 copyTo(Thing2D_v6 parent, Thing2D_v6 child) {
        // The copy constructor first shares this attachment's old child and parent, and the next
        // lines replace both; parent and child must be non-null.
        Attachment2D_v6 a = new Attachment2D_v6(this);
        a.setChild(child);
        child.setAttach2D(a);
        a.setParent(parent);
        parent.addAttach2D(a);
        return a;
    }

    public void addToPropertiesPanel(ToolBar props, ViewerPanel parentViewerPanel) {
        // These tools edit the location and the rotation of the selected attachment.
        props.addFixedTool(new OriginXTool(parentViewerPanel, false));
        props.addFixedTool(new OriginYTool(parentViewerPanel, false));
        props.addFixedTool(new RotateTool(parentViewerPanel, false));
    }
}
