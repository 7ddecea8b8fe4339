/*
 * Models a legacy circle around its local origin, with its outline, handles and exports all taken
 * from one radius Value. The outline comes either as a polygon of Constants.PointsInCircle
 * vertices or as an Ellipse2D path that the drawing surface scales. exportPD writes the radius
 * formula and type, while exportVer3PD and getENTITIES map the centre through fromLocalCoords to
 * write a contour or a DXF CIRCLE entity. Four handles on the axes drive RadiusMovers. setIterator
 * must run before getNextPathPiece, which hands out one precomputed chord vector per piece.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.paths.Circle;
import Jama.Matrix;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.thing2d.paths.movers.RadiusMover;
import com.melrivel.thing2d.paths.movers.moveable;
import com.melrivel.undo.UnCloneable;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Drawable2D;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.toolbar.RadiusTool;
import com.melrivel.viewer2D.toolbar.ToolBar;

import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A circle centred on its local origin, with a single formula-backed radius. Constructors without
 * a type argument default to CUTOUT.
 */
public class Circle_v6 extends PathObject_v6 implements Cloneable, UnCloneable{

    /**
     * Every geometry method reads this on each call, so a new radius or a rescale shows up in the
     * next drawing or export.
     */
    private Value radius;

    public Value getRadius() {
        return this.radius;
    }
    /**
     * The object's parser is replaced with the parser of the new radius.
     */
    public void setRadius(Value radius) {
        this.radius = radius;
        this.setParser(radius.getParser());
    }

    /**
     * Stays null until setIterator runs.
     */
    private double iteratorVal[] = null;


    public Circle_v6(String RadStr, Parser parser) throws BadFormulaException {
        super();
        this.radius = new Value(RadStr, parser);
        this.setParser(parser);
        type = PATH_TYPE.CUTOUT;
    }

    /**
     * The parser is taken from radius, so radius must be non-null.
     */
    public Circle_v6(Value radius, PATH_TYPE type) {
        super();
        this.radius = radius;
        this.setParser(radius.getParser());
        this.type = type;
    }

    public Circle_v6(String RadStr, Parser parser, PATH_TYPE type) throws BadFormulaException {
        super();
        this.radius = new Value(RadStr, parser);
        this.setParser(parser);
        this.type = type;
    }

    /**
     * A plain number radius, wrapped in a Value with the given parser.
     */
    public Circle_v6(double Rad, Parser parser, PATH_TYPE type) {
        super();
        this.radius = new Value(Rad, parser);
        this.setParser(parser);
        this.type = type;
    }

    /**
     * Version-1 data has no type attribute, so the circle is always CUTOUT. Returns null if the
     * radius formula fails to parse.
     */
    public static Circle_v6 importV1(Element doc, Parser parser) {
        Circle_v6 c = null;
        try {
            c = new Circle_v6(doc.getAttribute("radius"), parser);
        } catch (BadFormulaException ex) {
            System.out.println("Bad radius in circle: " + doc.getAttribute("radius"));
            return null;
        }
        return c;
    }

    public static Circle_v6 importV2(Element doc, Parser parser) {
        Circle_v6 c = null;
        try {
            // getPathType reads the type from the element, so version-2 data can carry any path
            // type.
            c = new Circle_v6(doc.getAttribute("radius"), parser, getPathType(doc));
            // Colour is read only once the radius has parsed; a bad radius returns null before any
            // colour is touched.
            c.importColorV2(doc, parser);
        } catch (BadFormulaException ex) {
            System.out.println("Bad radius in circle: " + doc.getAttribute("radius"));
            return null;
        }
        return c;
    }



    @Override
    public Circle upgradeFromV6() {
        return new Circle(this);
    }

    @Override
    public Element exportPD(Document doc) {
        // Unlike exportVer3PD, this writes the radius formula and type in local terms, without
        // placing the centre.
        Element e = doc.createElement("Circle");
        e.setAttribute("radius", this.getRadius().exportPD());
        e.setAttribute("type", type.toString());
        this.exportColor(e);
        return e;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        // The circle becomes one contour holding a circSegment2 element with a centre point and an
        // edge point.
        Element c = doc.createElement("contour");
        Element e = doc.createElement("circSegment2");
        Element ce = doc.createElement("center");
        Element ee = doc.createElement("edge");

        // The edge point is (radius, 0) in local space. It goes through the same local-to-outer
        // transform as the centre, so placement and rotation carry into both points.
        double cp[] = this.fromLocalCoords(new double[] {0,0});
        double ep[] = this.fromLocalCoords(new double[] {this.getRadius().getVal(), 0});
        // Every exported coordinate is multiplied by 2.54.
        ce.setAttribute("x", Double.toString(cp[0] * 2.54));
        ce.setAttribute("y", Double.toString(cp[1] * 2.54));
        e.appendChild(ce);
        ee.setAttribute("x", Double.toString(ep[0] * 2.54));
        ee.setAttribute("y", Double.toString(ep[1] * 2.54));
        e.appendChild(ee);
/*
        <contour>
            <circSegment2>
                <center x="2.8575" y="0" />
                <edge x="0" y="-2.54" />
            </circSegment2>
        </contour>

*/
        c.appendChild(e);
        return c;
    }


    @Override
    public String getENTITIES() {

        // Only the centre is transformed. Group 40 below writes the raw radius value.
        double cp[] = this.fromLocalCoords(new double[] {0, 0});

        String el = System.getProperty("line.separator"); // End Line String
        // These are DXF group codes: 0 is the entity type, 100 the subclass marker, 8 the layer,
        // 10/20/30 the centre x, y, z, and 40 the radius.
        String s = "  0" + el + "CIRCLE" + el;
        s += "100" + el + "AcDbCircle" + el;
        s += "  8" + el + "0" + el; // layer 0
        
        String lt = type.getDXFLineType();
        // A type with no DXF line type gives null for the whole entity.
        if(lt == null)
        {
            return null;
        }
        // The line type text goes between the layer group and the coordinate groups.
        s+=lt;

        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is. %f
        // writes six decimals, so a centre of (1.5, 2) is written as 1.500000 and 2.000000.
        s += String.format(Locale.ROOT, " 10" + el + "%f" + el + " 20" + el + "%f" + el + " 30" + el + "0.0" + el, cp[0], cp[1]);
        // A radius of 0.25, for example, is written as 0.250000.
        s += String.format(Locale.ROOT, " 40" + el + "%f" + el, this.getRadius().getVal());
        return s;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Circle_v6 c = (Circle_v6)super.clone();
        // The radius is copied so the clone and the original can be edited separately.
        c.setRadius( new Value(this.radius) );
        return c;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        assert(Circle_v6.class.isInstance(o)) : "Trying to unclone a circle from a non-circle";
        Circle_v6 c = (Circle_v6)o;
        // This shares o's Value object itself rather than a copy, and also takes o's parser.
        this.setRadius(c.radius);

    }

    @Override
    public ArrayList<Polygon> getPolygons() {
        ArrayList<Polygon> polys = new ArrayList<Polygon>();

        ArrayList<double []> verts = new ArrayList<double []>();

        // The column vector (x, y, 0) starts at (r, 0). The z row is never touched by R.
        double tmp[][] = {{radius.getVal()},{0},{0}};
        // The angle of one step. For example, 36 points would give 10 degrees; after the last
        // rotation the vector is back near (r, 0), and that point is not added again.
        double dAng = 2 * Math.PI / Constants.PointsInCircle;
        // R sends (x, y) to (x cos a + y sin a, -x sin a + y cos a), a turn of -dAng. Vertices
        // therefore run clockwise in y-up axes.
        Matrix R = new Matrix( new double[][] {
                {Math.cos(dAng), Math.sin(dAng), 0},
                {-Math.sin(dAng),Math.cos(dAng), 0},
                { 0,              0            , 1}});

        for(int i=0; i<Constants.PointsInCircle; i++){
            // Each vertex is stored before the rotation, so the first vertex is exactly (r, 0).
            double vert[] = {tmp[0][0], tmp[1][0], tmp[2][0]};
            verts.add(vert);
            // Each step rotates the previous result, so rounding error builds up a little over the
            // loop.
            Matrix t = R.times(new Matrix(tmp));
            tmp = t.getArray();

        }
        // A single polygon holding the whole ring of vertices, centred on the origin.
        polys.add(new Polygon(verts));
        return polys;
    }

    @Override
    public ArrayList<double[]> getCorners() {
        // A circle has no corner points, so the list is always empty.
        ArrayList<double[]> corn = new ArrayList<double[]>();   
        return corn;
    }

    @Override
    public ArrayList<double[]> getBounds() {
        double r = radius.getVal();
        ArrayList<double[]> b = new ArrayList<double[]>();
        // The bounding square is in local coordinates, starting bottom-left and going around
        // through bottom-right, top-right and top-left.
        b.add(new double[] {-r, -r});
        b.add(new double[] {r, -r});
        b.add(new double[] {r, r});
        b.add(new double[] {-r, r});
        return b;
    }

    @Override
    public boolean isClosed() {
        // Always closed, since the outline is a full circle.
        return true;
    }

    @Override
    public boolean isEmpty() {
        // A null, zero or negative radius counts as empty.
        return (radius == null || radius.getVal() <= 0);
    }

    @Override
    public GeneralPath getGeneralPath(Drawable2D drawCan) {
        GeneralPath g = new GeneralPath();
        // Ellipse2D takes the upper-left corner plus a width and height, hence -r and 2r.
        double x0 = -radius.getVal();
        double y0 = -radius.getVal();
        double width = radius.getVal() * 2.0;
        double height = radius.getVal() * 2.0;

        Ellipse2D.Double e;

        // Each of the four numbers is converted by toCanvas on its own, so the ellipse scales with
        // the drawing surface.
        if(drawCan!=null){
            e = new Ellipse2D.Double(
                    drawCan.toCanvas(x0),
                    drawCan.toCanvas(y0),
                    drawCan.toCanvas(width),
                    drawCan.toCanvas(height));
        } else {
            e = new Ellipse2D.Double(x0, y0, width, height);
        }
        // With connect set to false, the ellipse starts its own subpath.
        g.append(e, false);
        return g;
    }
    
    @Override
    public ArrayList<PathObject_v6> createMoveables(){
        ArrayList <PathObject_v6> moveables = new ArrayList<PathObject_v6>();
        
        // The four handles sit on the axes at +r and -r. Each handle gets two RadiusMovers: one on
        // radius with false, one on negativeRadius with true. parentThing2D must be set first.
        Value negativeRadius = radius.multiply(-1.0);
        
        //Right point
        Pt_v6 cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ, new ValuePoint2D(radius, new Value(0.0, getParser())), moveable.MOVE_TYPE.RIGHT_SIDE);
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), radius, moveable.MOVE_TYPE.RIGHT_SIDE, false));
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), negativeRadius, moveable.MOVE_TYPE.RIGHT_SIDE, true));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
        
        //Left point
        cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ, new ValuePoint2D(negativeRadius, new Value(0.0, getParser())), moveable.MOVE_TYPE.LEFT_SIDE);
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), radius, moveable.MOVE_TYPE.LEFT_SIDE, false));
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), negativeRadius, moveable.MOVE_TYPE.LEFT_SIDE, true));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
                
        //Bottom point
        cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ, new ValuePoint2D(new Value(0.0, getParser()), negativeRadius), moveable.MOVE_TYPE.BOTTOM_SIDE);
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), radius, moveable.MOVE_TYPE.BOTTOM_SIDE, false));
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), negativeRadius, moveable.MOVE_TYPE.BOTTOM_SIDE, true));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
        
        //Top point
        cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ, new ValuePoint2D(new Value(0.0, getParser()), radius), moveable.MOVE_TYPE.TOP_SIDE);
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), radius, moveable.MOVE_TYPE.TOP_SIDE, false));
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), negativeRadius, moveable.MOVE_TYPE.TOP_SIDE, true));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);

        return moveables;
    }

    private void growR(double dr) {
        // The product is positive only when dr is non-zero and has the radius's sign. A zero or
        // sign-flipping factor is ignored, so the radius never reaches zero or changes sign. For
        // example, r=5 with dr=-1 leaves r unchanged.
        if (radius.getVal() * dr > 0){
            // The factor multiplies the radius; for example, r=5 with dr=1.2 gives 6.
            radius.scale(dr);
        }
    }

    @Override
    public void scale(double xs, double ys) {
        // Only one factor is used: the one further from 1, with a tie going to ys. For example,
        // xs=1.2 and ys=0.9 gives |0.2| > |0.1|, so the radius scales by 1.2.
        if (Math.abs(xs - 1) > Math.abs(ys - 1)){
            growR(xs);
        } else {
            growR(ys);
        }
    }

    //ITERATOR CODE:
    
    @Override
    public void setIterator(int num){
        super.setIterator(num);
        // numPieces is set by super.setIterator, so the superclass call must come first; each
        // piece spans the angle dA.
        double dA = 2 * Math.PI / this.numPieces;
        //length of a single segment
        double d = Math.sqrt(2*this.getRadius().getVal()*this.getRadius().getVal()*(1-Math.cos(dA)));
        // The chord points at pi/2 - dA from the x axis. With dA of 90 degrees that angle is 0, so
        // the vector is (sqrt 2, 0).
        double otherAng = Math.PI/2 - dA;
        double x = Math.cos(otherAng) * d;
        double y = Math.sin(otherAng) * d;
        // z is 0, and the vector stays fixed in local space: it does not turn from one piece to
        // the next.
        iteratorVal = new double[] {x,y,0};
    }

    @Override
    public double[] getNextPathPiece() {
        // The same vector is returned for each of numPieces calls, then null. The array object
        // itself is shared across calls.
        if(nextPiece < numPieces){
            nextPiece++;            
            return iteratorVal;
        }
        return null;
    }
    
     
   @Override
   public void addToPropertiesPanel(ToolBar propsPanel, ViewerPanel parentViewerPanel) {
        // Only a radius tool is offered, with the false flag.
        propsPanel.addFixedTool(new RadiusTool(parentViewerPanel, false));
   }

}
