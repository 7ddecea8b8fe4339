/*
 * Describes an ellipse centred on the local origin whose two radii are formula-backed Values
 * sharing one Parser. It turns those radii into the forms the rest of the program uses: a polygon
 * of rotated vertices, a Java2D path, a DXF ELLIPSE entity, an XML element, drag handles and a
 * stepwise iterator. The radii are this class's only geometric fields, and each output is
 * recomputed from their current values on every call. The iterator needs setIterator before
 * getNextPathPiece, because the step angle and last location are only set there. importV2 and
 * exportPD use the same radiusX, radiusY and type attributes, and upgradeFromV6 hands this object
 * to the current Ellipse class.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.paths.Ellipse;
import Jama.Matrix;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Polygon;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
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
 * Constructors without an explicit PATH_TYPE set the type to CUTOUT. Constructors taking Value
 * radii take the parser from radiusX, so radiusX must not be null there.
 */
public class Ellipse_v6 extends PathObject_v6 implements Cloneable, UnCloneable{
    private Value radiusX, radiusY;
    /**
     * Iterator state: the last absolute point emitted, the angle step and the current angle. All
     * three stay null until setIterator runs.
     */
    private double lastIterLoc[] = null;
    private Double dIterAng = null;
    private Double lastIterAng = null;


    public Value getRadiusX() {
        return this.radiusX;
    }
    /**
     * Also adopts the Value's parser as this object's parser, so a null argument throws. When both
     * setters run, the parser of whichever ran last wins.
     */
    public void setRadiusX(Value radiusX) {
        this.radiusX = radiusX;
        this.setParser(radiusX.getParser());
    }

    public Value getRadiusY() {
        return this.radiusY;
    }
    public void setRadiusY(Value radiusY) {
        this.radiusY = radiusY;
        this.setParser(radiusY.getParser());
    }

    /**
     * The radii stay null here, so isEmpty reports true, and the geometry methods need both radius
     * setters called first.
     */
    public Ellipse_v6() {
        super();
        this.radiusX = null;
        this.radiusY = null;
        this.setParser(new Parser());
        type = PATH_TYPE.CUTOUT;
    }

    public Ellipse_v6(Value radiusX, Value radiusY) {
        super();
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.setParser(radiusX.getParser());
        type = PATH_TYPE.CUTOUT;
    }

    public Ellipse_v6(String RadStrX, String RadStrY, Parser parser) throws BadFormulaException {
        super();
        this.radiusX = new Value(RadStrX, parser);
        this.radiusY = new Value(RadStrY, parser);
        this.setParser(parser);
        type = PATH_TYPE.CUTOUT;
    }

    public Ellipse_v6(double RadX, double RadY, Parser parser) {
        super();
        this.radiusX = new Value(RadX, parser);
        this.radiusY = new Value(RadY, parser);
        this.setParser(parser);
        type = PATH_TYPE.CUTOUT;
    }

    public Ellipse_v6(PATH_TYPE type) {
        super();
        this.radiusX = null;
        this.radiusY = null;
        this.setParser(new Parser());
        this.type = type;
    }

    public Ellipse_v6(Value radiusX, Value radiusY, PATH_TYPE type) {
        super();
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        this.setParser(radiusX.getParser());
        this.type = type;
    }

    public Ellipse_v6(String RadStrX, String RadStrY, Parser parser, PATH_TYPE type) throws BadFormulaException {
        super();
        this.radiusX = new Value(RadStrX, parser);
        this.radiusY = new Value(RadStrY, parser);
        this.setParser(parser);
        this.type = type;
    }

    public Ellipse_v6(double RadX, double RadY, Parser parser, PATH_TYPE type) {
        super();
        this.radiusX = new Value(RadX, parser);
        this.radiusY = new Value(RadY, parser);
        this.setParser(parser);
        this.type = type;
    }

    /**
     * Builds the ellipse from the radiusX, radiusY and type attributes that exportPD writes, then
     * reads its colour. On BadFormulaException it prints both radius attributes and returns null
     * instead of throwing, so callers must check for null.
     */
    public static Ellipse_v6 importV2(Element doc, Parser parser) {
        Ellipse_v6 e;
        try {
            e = new Ellipse_v6(doc.getAttribute("radiusX"), doc.getAttribute("radiusY"), parser, getPathType(doc));
            e.importColorV2(doc, parser);
        } catch (BadFormulaException ex) {
            System.out.println(String.format("Bad ellipse import. radiusX: %s radiusY: %s",  doc.getAttribute("radiusX"), doc.getAttribute("radiusY")));
            return null;
        }
        return e;
    }


    @Override
    public Ellipse upgradeFromV6() {
        return new Ellipse(this);
    }

    @Override
    public Element exportPD(Document doc) {
        // Writes the radii through Value.exportPD, plus the path type and colour, under the same
        // attribute names that importV2 reads back.
        Element e = doc.createElement("Ellipse");
        e.setAttribute("radiusX", this.getRadiusX().exportPD());
        e.setAttribute("radiusY", this.getRadiusY().exportPD());
        e.setAttribute("type", this.type.toString());
        this.exportColor(e);
        return e;
    }

    @Override
    public Element exportVer3PD(Document doc) {
        return null;
    }

    @Override
    public String getENTITIES() {
        
        // The centre is transformed and written under group codes 10, 20 and 30, followed by the
        // major-axis endpoint relative to the centre, the axis ratio and the full parameter range.
        double cp[] = this.fromLocalCoords(new double[] {0, 0});
        // The two radius endpoints go through the same transform as the centre, so the axes can
        // come out rotated or stretched. Their differences from the centre below are the two axis
        // vectors.
        double px[] = this.fromLocalCoords(new double[] {this.getRadiusX().getVal(), 0});
        double py[] = this.fromLocalCoords(new double[] {0, this.getRadiusY().getVal()});
        double ax = px[0] - cp[0], ay = px[1] - cp[1];
        double bx = py[0] - cp[0], by = py[1] - cp[1];
        double la = Math.hypot(ax, ay), lb = Math.hypot(bx, by);
        // DXF takes the longer axis as the major axis and the ratio as minor over major, so the
        // longer vector is picked. For rx=3, ry=1 untransformed: la=3, lb=1, major (3,0), ratio
        // 1/3. For rx=1, ry=2: major (0,2), ratio 0.5. Equal lengths keep the x axis.
        double mx = lb > la ? bx : ax;
        double my = lb > la ? by : ay;
        double ratio = lb > la ? la / lb : lb / la;

        String el = System.getProperty("line.separator"); // End Line String
        String s = "  0" + el + "ELLIPSE" + el;

        // A path type with no DXF line type yields null, so this ellipse then writes no entity at
        // all.
        String lt = type.getDXFLineType();
        if(lt == null)
        {
            return null;
        }
        s+=lt;
        // Locale.ROOT keeps the decimal separator a dot whatever the default locale is, which DXF
        // numbers need.
        s+=String.format(Locale.ROOT, " 10" + el + "%f" + el + " 20" + el + "%f" + el + " 30" + el + "0.0", cp[0], cp[1]);
        s+=String.format(Locale.ROOT, el + " 11" + el + "%f" + el + " 21" + el + "%f" + el + " 31" + el + "0.0"
                + el + " 40" + el + "%f" + el + " 41" + el + "%f" + el + " 42" + el + "%f" + el,
                mx, my, ratio, 0.0, 2 * Math.PI);
        return s;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // After super.clone, the clone is given new Value objects built from this object's radii.
        // Setting them also resets the clone's parser to the parser of the new radiusY.
        Ellipse_v6 e = (Ellipse_v6)super.clone();
        e.setRadiusX( new Value(this.radiusX) );
        e.setRadiusY( new Value(this.radiusY) );
        return e;
    }

    @Override
    public void unClone(Object o) {
        // Unlike clone, this takes the other object's radius Values themselves, so the two objects
        // then share them. The assert only runs with assertions enabled; otherwise a non-ellipse
        // fails at the cast.
        super.unClone(o);
        assert(Ellipse_v6.class.isInstance(o)) : "Trying to unclone a ellipse from a non-ellipse";
        Ellipse_v6 e = (Ellipse_v6)o;
        this.setRadiusX(e.radiusX);
        this.setRadiusY(e.radiusY);

    }

    @Override
    public ArrayList<Polygon> getPolygons() {
        ArrayList<Polygon> polys = new ArrayList<Polygon>();
        ArrayList<double []> verts = new ArrayList<double []>();

        // Each radius starts as a column vector along x and is rotated by dAng on every step. R
        // times (x,y,0) gives (x cos + y sin, -x sin + y cos), so after k steps tmpX[0] is rx
        // cos(k dAng) and tmpY[1] is -ry sin(k dAng).
        double tmpX[][] = {{radiusX.getVal()},{0},{0}};
        double tmpY[][] = {{radiusY.getVal()},{0},{0}};
        double dAng = 2 * Math.PI / Constants.PointsInCircle;
        Matrix R = new Matrix( new double[][] {
                {Math.cos(dAng), Math.sin(dAng), 0},
                {-Math.sin(dAng),Math.cos(dAng), 0},
                { 0,              0            , 1}});

        for(int i=0; i<Constants.PointsInCircle; i++){
            // Vertex k is (rx cos kθ, -ry sin kθ, 0), so the first vertex is (rx,0,0). There are
            // Constants.PointsInCircle vertices and the first is not repeated. The minus sign
            // makes them run in the opposite angular direction to getNextPathPiece, which uses
            // +sin.
            double vert[] = {tmpX[0][0], tmpY[1][0], tmpX[2][0]};
            verts.add(vert);
            Matrix t = R.times(new Matrix(tmpX));
            tmpX = t.getArray();
            t = R.times(new Matrix(tmpY));
            tmpY = t.getArray();
        }
        polys.add(new Polygon(verts));
        return polys;
    }

    @Override
    public ArrayList<double[]> getCorners() {
        return new ArrayList<double[]>();
    }

    @Override
    public ArrayList<double[]> getBounds() {
        // These are the corners of the axis-aligned box around the ellipse in local coordinates.
        // For rx=2, ry=1 they are (-2,-1), (2,-1), (2,1), (-2,1) in that order.
        double radX = radiusX.getVal();
        double radY = radiusY.getVal();
        ArrayList<double[]> b = new ArrayList<double[]>();
        b.add(new double[] {-radX, -radY});
        b.add(new double[] {radX, -radY});
        b.add(new double[] {radX, radY});
        b.add(new double[] {-radX, radY});
        return b;
    }


    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // The ellipse is empty when either radius is missing or not positive; a zero radius counts
        // as empty.
        return (radiusX == null || radiusX.getVal() <= 0) || (radiusY == null || radiusY.getVal() <= 0);
    }

    @Override
    public GeneralPath getGeneralPath(Drawable2D drawCan) {
        GeneralPath g = new GeneralPath();
        // Ellipse2D takes the top-left corner of the bounding frame and its size, so rx=2, ry=1
        // gives a frame at (-2,-1) with width 4 and height 2.
        double x0 = -radiusX.getVal();
        double y0 = -radiusY.getVal();
        double width = radiusX.getVal() * 2.0;
        double height = radiusY.getVal() * 2.0;

        Ellipse2D.Double e;

        // With a canvas, all four frame numbers go through toCanvas; without one, the path stays
        // in local units.
        if(drawCan!=null){
            e = new Ellipse2D.Double(
                    drawCan.toCanvas(x0),
                    drawCan.toCanvas(y0),
                    drawCan.toCanvas(width),
                    drawCan.toCanvas(height));
        } else {
            e = new Ellipse2D.Double(x0, y0, width, height);
        }
        g.append(e, false);
        return g;
    }

    @Override
    public ArrayList<PathObject_v6> createMoveables(){
        ArrayList <PathObject_v6> moveables = new ArrayList<PathObject_v6>();
        
        // The left and bottom handles sit at negated radii. Both negative Values come from
        // multiply(-1.0) and are also handed to the movers.
        Value negativeRadiusX = radiusX.multiply(-1.0);
        Value negativeRadiusY = radiusY.multiply(-1.0);
        
        //Right point
        Pt_v6 cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ, new ValuePoint2D(radiusX, new Value(0.0, getParser())), moveable.MOVE_TYPE.RIGHT_SIDE);
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), radiusX, moveable.MOVE_TYPE.RIGHT_SIDE, false));
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), negativeRadiusX, moveable.MOVE_TYPE.RIGHT_SIDE, true));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
        
        //Left point
        cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ, new ValuePoint2D(negativeRadiusX, new Value(0.0, getParser())), moveable.MOVE_TYPE.LEFT_SIDE);
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), radiusX, moveable.MOVE_TYPE.LEFT_SIDE, false));
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), negativeRadiusX, moveable.MOVE_TYPE.LEFT_SIDE, true));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
                
        //Bottom point
        cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ, new ValuePoint2D(new Value(0.0, getParser()), negativeRadiusY), moveable.MOVE_TYPE.BOTTOM_SIDE);
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), radiusY, moveable.MOVE_TYPE.BOTTOM_SIDE, false));
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), negativeRadiusY, moveable.MOVE_TYPE.BOTTOM_SIDE, true));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);
        
        //Top point
        cornerPt = new Pt_v6(PATH_TYPE.DRAW_OBJ, new ValuePoint2D(new Value(0.0, getParser()), radiusY), moveable.MOVE_TYPE.TOP_SIDE);
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), radiusY, moveable.MOVE_TYPE.TOP_SIDE, false));
        cornerPt.addMover(new RadiusMover(parentThing2D.getAttach2D(), negativeRadiusY, moveable.MOVE_TYPE.TOP_SIDE, true));
        cornerPt.setParentThing2D(parentThing2D);
        moveables.add(cornerPt);        
        
        return moveables;

    }


    private void growRX(double dr) {
        // A factor is applied only when it has the same sign as the radius and neither is zero. A
        // radius of 2 with dr 1.5 becomes 3, while a dr of 0 or -1 leaves it unchanged.
        if (radiusX.getVal() * dr > 0){
            radiusX.scale(dr);
        }
    }

    private void growRY(double dr) {
        if (radiusY.getVal() * dr > 0){
            radiusY.scale(dr);
        }
    }

    @Override
    public void scale(double xs, double ys) {
        // Only one radius changes per call: the one whose factor is further from 1, with ties
        // going to y. For xs=1.2, ys=0.9, |0.2| > |0.1|, so radiusX is scaled by 1.2 and radiusY
        // is untouched.
        if (Math.abs(xs - 1) > Math.abs(ys - 1)){
            growRX(xs);
        } else {
            growRY(ys);
        }
    }

    @Override
    public void setIterator(int num){
        // This must run before getNextPathPiece. The angle step uses numPieces as it stands after
        // super.setIterator, and the walk starts at (rx, 0, 0), the point at angle zero.
        super.setIterator(num);
        lastIterLoc = new double[] {this.getRadiusX().getVal(), 0, 0};
        dIterAng = 2 * Math.PI / numPieces;
        lastIterAng = 0.0;
    }

    @Override
    public double[] getNextPathPiece() {
        // Each call advances the angle and returns the step from the last point to (rx cos a,
        // ry sin a, 0) for the new angle. For rx=2, ry=1 and 4 pieces, the first call gives about
        // (-2, 1, 0). After numPieces calls it returns null.
        if (nextPiece >= numPieces) {
            return null;
        }
        nextPiece++;
        lastIterAng += dIterAng;
        double x = Math.cos(lastIterAng) * getRadiusX().getVal();
        double y = Math.sin(lastIterAng) * getRadiusY().getVal();
        double next[] = new double[] {x, y, 0};
        // The piece is the displacement from the previous point, not the point itself, so callers
        // must sum the pieces. After all numPieces steps the angle is 2π and the running sum
        // returns to about the start.
        double retVal[] = VecMath.subtract(next, lastIterLoc);
        lastIterLoc = next;
        return retVal;
    }

   @Override
   public void addToPropertiesPanel(ToolBar propsPanel, ViewerPanel parentViewerPanel) {
        propsPanel.addFixedTool(new RadiusTool(parentViewerPanel, "RadiusX", false));
        propsPanel.addFixedTool(new RadiusTool(parentViewerPanel, "RadiusY", false));
   }

}
