/*
 * A legacy circular arc whose start is the local origin, stored as an end point and a point on the
 * arc. Every change to end or mid runs recalcThetas, which solves for the centre with one of two
 * closed-form formulas, then finds the start angle and the signed sweep. getNextPathPiece,
 * getVertices, getArc and addToGP read those derived fields, so they need points that are not in a
 * line. Static methods read and write XML forms of the two points. upgradeFromV6 builds the
 * current ArcSegment, and the helpers at the end delegate outline work to such a copy.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import Jama.Matrix;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.undo.UnCloneable;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Circular arc in coordinates local to its start, which sits at (0,0). end and mid fix the circle.
 * center, theta0 (start angle about the centre) and theta (signed sweep in degrees) are derived
 * from them by recalcThetas.
 */
public class ArcSegment_v6 extends PathSegment_v6 implements Cloneable, UnCloneable {

    /**
     * Absolute tolerance on the cross product in lineTest, not scaled by segment length.
     */
    private double eps = 1.0E-8;
    private ValuePoint2D mid;
    /**
     * Positive values turn from +x toward +y, the direction in which getVertices rotates.
     */
    private Value theta;
    private Value theta0;
    /**
     * Null until both end and mid are set, and whenever they are collinear with the start.
     */
    private ValuePoint2D center;

    public ValuePoint2D getMid() {
        return mid;
    }

    /**
     * A null mid leaves the earlier centre and angles in place, since recalcThetas returns early.
     */
    public void setMid(ValuePoint2D p2) {
        mid = p2;
        recalcThetas();
    }

    public Value getTheta() {
        return theta;
    }

    /**
     * sets the theta of the arc and asks for the corresponding mid point to be recalculated
     * @param v
     */
    public void setTheta(Value v) {
        // Stores the sweep only. End and mid keep their positions, and the next recalcThetas
        // replaces this value with one derived from them.
        theta = v;
        recalcMid();
    }

    public Value getTheta0() {
        return theta0;
    }

    /**
     * returns the minimum number of segments that arcSegment should use for a path, if the number given is less than 3 this returns 3.
     * @param num preferred amount of segments
     * @return prefered minimum number of segments
     */
    @Override
    public int getPreferredPieces(int num) {
        // Example: 1 becomes 3, and 8 stays 8.
        if (num < 3) {
            return 3;
        } else {
            return num;
        }
    }

    @Override
    public double[] getNextPathPiece() {
        // iterNum and totalIterations belong to the base class; each call uses up one piece.
        if (iterNum >= totalIterations) {
            return null;
        }

        // Splits the sweep into totalIterations equal steps and returns the move from one point to
        // the next. The centre's distance from the origin is the radius, because the start lies on
        // the circle. Example: theta 90 over 3 pieces gives 30° steps. Returns null once all
        // pieces are used.
        double dA = theta.getVal() / totalIterations;
        double angle0 = theta0.getVal() + dA * iterNum;
        double angle1 = angle0 + dA;
        double rad = VecMath.magnitude(center.getDPoint());
        iterNum++;
        // The result is a step vector, the change from one piece point to the next with z = 0, not
        // an absolute point; summing the steps walks from the start to the end. Example: radius 1,
        // angle0 0 and a 90° step give (cos 90 − cos 0, sin 90 − sin 0) = (−1, 1).
        return new double[]{rad * (Math.cos(Conversions.deg2rad(angle1)) - Math.cos(Conversions.deg2rad(angle0))), rad * (Math.sin(Conversions.deg2rad(angle1)) - Math.sin(Conversions.deg2rad(angle0))), 0};

    }

    @Override
    public void setEnd(ValuePoint2D p1) {
        // As with setMid, a null end keeps the earlier derived values.
        end = p1;
        recalcThetas();
    }

    public ValuePoint2D getCenter() {
        return center;
    }

    public void setCenter(ValuePoint2D p2) {
        // Stores the centre only. End and mid are not moved, and the next recalcThetas derives a
        // new centre from them.
        center = p2;
        recalcMid();
    }

    public double getRad() {
        // Distance from the centre to the end. This equals |center| because the start at the
        // origin lies on the same circle. The centre must be non-null.
        return VecMath.magnitude(VecMath.subtract(center.getDPoint(), end.getDPoint()));
    }

    /** 
     * constructor as an empty class
     */
    public ArcSegment_v6() {
        // With end and mid null, recalcThetas returns at once, so center, theta and theta0 stay
        // null.
        setNext(null);
        setPrev(null);
        setEnd(null);
        setMid(null);
    }

    public ArcSegment_v6(ValuePoint2D pend, ValuePoint2D pmid) {
        // Each setter calls recalcThetas, which does nothing until both end and mid exist. The
        // angles are computed at setMid.
        setEnd(pend);
        setMid(pmid);
        setNext(null);
        setPrev(null);
    }

    public ArcSegment_v6(Value xend, Value yend, Value xmid, Value ymid) {
        setEnd(new ValuePoint2D(xend, yend));
        setMid(new ValuePoint2D(xmid, ymid));
        setNext(null);
        setPrev(null);
    }

    public ArcSegment_v6(String xend, String yend, String xmid, String ymid, Parser p) throws BadFormulaException {
        // If a formula does not parse, the exception leaves the constructor and no arc is
        // returned.
        setEnd(new ValuePoint2D(xend, yend, p));
        setMid(new ValuePoint2D(xmid, ymid, p));
        setNext(null);
        setPrev(null);
    }

    public ArcSegment_v6(double xend, double yend, double xmid, double ymid, Parser p) {
        // The numbers are boxed to Double to reach the ValuePoint2D constructor that takes a
        // parser.
        setEnd(new ValuePoint2D(Double.valueOf(xend), Double.valueOf(yend), p));
        setMid(new ValuePoint2D(Double.valueOf(xmid), Double.valueOf(ymid), p));
        setNext(null);
        setPrev(null);
    }

    public ArcSegment_v6(PathSegment_v6 prev, PathSegment_v6 next, ValuePoint2D pend, ValuePoint2D pmid) {
        // The geometry is set before the links, as in the other constructors.
        setEnd(pend);
        setMid(pmid);
        setNext(next);
        setPrev(prev);
    }

    public ArcSegment_v6(PathSegment_v6 prev, PathSegment_v6 next, Value xend, Value yend, Value xmid, Value ymid) {
        setEnd(new ValuePoint2D(xend, yend));
        setMid(new ValuePoint2D(xmid, ymid));
        setNext(next);
        setPrev(prev);
    }

    public ArcSegment_v6(PathSegment_v6 prev, PathSegment_v6 next, String xend, String yend, String xmid, String ymid, Parser p) throws BadFormulaException {
        setEnd(new ValuePoint2D(xend, yend, p));
        setMid(new ValuePoint2D(xmid, ymid, p));
        setNext(next);
        setPrev(prev);
    }

    public ArcSegment_v6(ArcSegment_v6 as) {
        // End and mid are rebuilt as new ValuePoint2D objects from as's points, and the copy
        // starts unlinked.
        setEnd(new ValuePoint2D(as.getEnd()));
        setMid(new ValuePoint2D(as.getMid()));
        setNext(null);
        setPrev(null);
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly. setMid gives the clone a new ValuePoint2D built from
        // this mid and recomputes its centre and angles.
        ArcSegment_v6 as = (ArcSegment_v6) super.clone();
        as.setMid(new ValuePoint2D(this.mid));
        return as;
    }

    @Override
    public void unClone(Object o) {
        super.unClone(o);
        // The assert only runs with assertions enabled; otherwise a wrong type fails at the cast.
        assert ArcSegment_v6.class.isInstance(o) : "Trying to unclone an arcSegment from a non-arcSegment";
        ArcSegment_v6 as = (ArcSegment_v6) o;
        // Takes o's mid object itself, then recomputes the angles.
        setMid(as.getMid());
    }

    public static ArcSegment_v6 import3PtsV1(Element doc, Parser parser) {
        // Stays null unless both points are found.
        ArcSegment_v6 arc = null;
        NodeList nodes = doc.getChildNodes();
        ValuePoint2D ptEnd = null;
        ValuePoint2D ptOn = null;
        try {
            // A later PtEnd or PtOn overwrites an earlier one. A bad formula stops the loop and
            // leaves that point null.
            for (int i = 0; i < nodes.getLength(); i++) {
                Node n = nodes.item(i);
                if (n.getNodeName().equalsIgnoreCase("PtEnd")) {
                    ptEnd = getPoint((Element) n, parser);
                } else if (n.getNodeName().equalsIgnoreCase("PtOn")) {
                    ptOn = getPoint((Element) n, parser);
                }
            }
        } catch (BadFormulaException ex) {
            // The failure is only printed, and any points read before it are kept.
            System.out.println("bad import of a point");
        }
        // Returns null unless both points were read.
        if ((ptEnd != null) && (ptOn != null)) {
            // The start is implied at the origin, so the two points are enough to fix the arc.
            arc = new ArcSegment_v6(ptEnd, ptOn);
        }
        return arc;
    }

    public static Element export3PtsPD(Document doc, ArcSegment_v6 arc) {
        // Writes end and mid in local coordinates under PtEnd and PtOn, the names import3PtsV1
        // looks for.
        Element e = doc.createElement("CircleArc3");

        Element ptEnd = doc.createElement("PtEnd");
        ptEnd.appendChild(PathSegment_v6.exportPointPD(doc, arc.getEnd()));
        Element ptOn = doc.createElement("PtOn");
        ptOn.appendChild(PathSegment_v6.exportPointPD(doc, arc.getMid()));
        e.appendChild(ptEnd);
        e.appendChild(ptOn);
        return e;
    }

    public static Element export3PtsVer3PD(Document doc, ArcSegment_v6 arc, boolean isFirst, boolean isLast) {
        Element e = doc.createElement("arcSegment3");
        // direction is written as true for every arc, whatever the sign of theta.
        e.setAttribute("direction", "true");
        e.setAttribute("isFirst", Boolean.toString(isFirst));
        e.setAttribute("isLast", Boolean.toString(isLast));

        // pt1 holds the start, pt2 the end and pt3 the point on the arc.
        Element ptE = doc.createElement("pt1");
        Element ptEndE = doc.createElement("pt2");
        Element ptOnE = doc.createElement("pt3");

        // Unlike export3PtsPD, which writes local end and mid, this writes positions converted out
        // of local coordinates and scaled by 2.54.
        double[] ptEnd = arc.fromLocalCoords(arc.getEnd().getDPoint());
        double[] ptOn = arc.fromLocalCoords(arc.getMid().getDPoint());
        // The start is the local origin, converted the same way as the other two points.
        double[] pt = arc.fromLocalCoords(new double[]{0, 0});

        ptE.setAttribute("x", Double.toString(pt[0] * 2.54));
        ptE.setAttribute("y", Double.toString(pt[1] * 2.54));

        ptEndE.setAttribute("x", Double.toString(ptEnd[0] * 2.54));
        ptEndE.setAttribute("y", Double.toString(ptEnd[1] * 2.54));
        ptOnE.setAttribute("x", Double.toString(ptOn[0] * 2.54));
        ptOnE.setAttribute("y", Double.toString(ptOn[1] * 2.54));

        e.appendChild(ptE);
        e.appendChild(ptEndE);
        e.appendChild(ptOnE);
        return e;
    }

    private static ValuePoint2D getPoint(Element doc, Parser parser) throws BadFormulaException {
        NodeList nodes = doc.getChildNodes();
        // Only the first Vector child is read; with none, the point is null.
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("Vector")) {
                return ValuePoint2D.importV1((Element) n, parser);
            }
        }
        return null;

    }

    /**
     * The goal is to centralize all the calculations for the angles
     */
    public void recalcThetas() {
        // An early return leaves the earlier centre and angles in place.
        if ((getMid() == null) || (getEnd() == null)) {
            return;
        } else {
            // Start, mid and end in a line have no circle. theta, center and theta0 all become
            // null, so readers must check lineTest first, as addToGP does.
            if (lineTest()) {
                theta = null;
                center = null;
                theta0 = null;
                return;
            }
            // Picks the formula whose last division is by the larger end coordinate.
            // calculateCenter1 divides by end x and calculateCenter2 by end y. An end at the
            // origin has already returned through lineTest, so the divisor is nonzero.
            if (Math.abs(getEnd().getX().getVal()) >= Math.abs(getEnd().getY().getVal())) {
                // Example: end (2,0) takes calculateCenter1, and end (0,3) takes calculateCenter2.
                center = calculateCenter1();
            } else {
                center = calculateCenter2();
            }

            //datume moved to the calculated center
            ValuePoint2D movedStart = new ValuePoint2D(getCenter());
            // The start is the local origin, so its position relative to the centre is just
            // −center.
            movedStart.scale(-1.0);
            ValuePoint2D movedEnd = new ValuePoint2D(getEnd());
            movedEnd.subtract(getCenter());
            ValuePoint2D movedMid = new ValuePoint2D(getMid());
            movedMid.subtract(getCenter());

            //find start && end thetas (in the moved Datume
            Value thetaMid = movedMid.angle();
            // Example: centre (1,0), mid (1,1) and end (2,0) put the start, mid and end at 180, 90
            // and 0 about the centre. The mid lies between them, so the sweep is 0 − 180 = −180.
            theta0 = movedStart.angle();
            theta = movedEnd.angle();
            //Make sure thetas are in range by determing if theta is between theta0 and theta.
            if (((theta0.getVal() < thetaMid.getVal()) && (thetaMid.getVal() < theta.getVal())) //If the angle is increasing and the mid is between the end points
                    || (theta0.getVal() > thetaMid.getVal()) && (thetaMid.getVal() > theta.getVal())) { //or the angle is decreasing and the mid is between the end points
                /*at this point the theta of the Mid is apparently between the theta press for the end-points so
                 * it's easy to determine the delta-Theta, which is calculated by putting the end-point theta in
                 * a range of 360 of the start point. */
                theta = theta.subtract(theta0);
            } else { //the Mid theta is apparently NOT between the thetas of the end points so so it's not obvious
                // what the real delta theta is.
                theta = theta.subtract(theta0); //determine what the theta would be if it wasn't the larger arc.
                // Worked case: theta0 350, mid 0, end 10. The mid is not between them, and 10 −
                // 350 = −340 ≤ 0, so adding 360 gives a sweep of +20 through 0. A positive
                // difference instead loses 360 and turns the other way.
                if (theta.getVal() <= 0) { //determine which direction the arc mid-point is, and set the theta for
                    theta = theta.add(360.0); //the difference between the mid-point and the end-point.
                } else {
                    theta = theta.subtract(360.0);
                }
            }
            // Only theta0 is reduced; theta stays a signed sweep that can pass ±180.
            theta0 = theta0.mod360();
        }
    }

    // center of the circle through the origin, the mid and the end point, dividing by the end's x
    private ValuePoint2D calculateCenter1() {
        Value X1, Y1, X2, Y2, Xc, Yc;
        X1 = getMid().getX();
        Y1 = getMid().getY();
        X2 = getEnd().getX();
        Y2 = getEnd().getY();
        // Solves x² + y² = 2·x·Xc + 2·y·Yc for mid and end, which is the circle through the
        // origin. The denominator is twice their cross product, which lineTest keeps above eps.
        // Example: mid (1,1) and end (2,0) give Yc = (4 − 4)/(−4) = 0 and Xc = 4/4 = 1, so the
        // centre is (1,0).
        Yc = X1.multiply(Y2.power(2.0)).add(X1.multiply(X2.power(2.0))).subtract(X2.multiply(Y1.power(2.0))).subtract(X2.multiply(X1.power(2.0)));
        Yc = Yc.divide(X1.multiply(Y2).subtract(X2.multiply(Y1)).multiply(2.0));
        Xc = Yc.multiply(Y2).multiply(2.0).subtract(Y2.power(2.0)).subtract(X2.power(2.0));
        // Xc comes from the end's equation X2² + Y2² = 2·X2·Xc + 2·Y2·Yc solved for Xc, which is
        // why this formula divides by the end's x.
        Xc = Xc.divide(X2.multiply(-2.0));
        return new ValuePoint2D(Xc, Yc);
    }

    // center of the circle through the origin, the mid and the end point, dividing by the end's y
    private ValuePoint2D calculateCenter2() {
        Value X1, Y1, X2, Y2, Xc, Yc;
        X1 = getMid().getX();
        Y1 = getMid().getY();
        X2 = getEnd().getX();
        Y2 = getEnd().getY();
        Xc = Y1.multiply(X2.power(2.0)).add(Y1.multiply(Y2.power(2.0))).subtract(Y2.multiply(X1.power(2.0))).subtract(Y2.multiply(Y1.power(2.0)));
        // The same system with the roles of x and y swapped: Xc first, then Yc from the end's
        // equation divided by Y2. Example: mid (1,1) and end (0,2) give Xc = 0/−4 = 0 and Yc =
        // −4/−4 = 1, a centre at (0,1).
        Xc = Xc.divide(Y1.multiply(X2).subtract(Y2.multiply(X1)).multiply(2.0));
        Yc = Xc.multiply(X2).multiply(2.0).subtract(X2.power(2.0)).subtract(Y2.power(2.0));
        Yc = Yc.divide(Y2.multiply(-2.0));
        return new ValuePoint2D(Xc, Yc);
    }

    /**
     * Test if the mid, end, and the origin (0, 0) are in a line
     * 
     * @return true if the section is a line
     */
    public boolean lineTest() {
        ValuePoint2D p1 = this.getMid();
        ValuePoint2D p2 = this.getEnd();
        // Cross product of mid and end, both measured from the start at the origin. Mid and end
        // must be non-null.
        return (Math.abs(p1.getX().getVal().doubleValue() * p2.getY().getVal().doubleValue() - p2.getX().getVal().doubleValue() * p1.getY().getVal().doubleValue()) < eps);
    }

    /**
     * Called when the theta or center is changed; currently leaves the mid-point untouched
     */
    protected void recalcMid() {
        if ((getTheta() == null) || (getEnd() == null) || (getCenter() == null)) {
            return;
        } else {
            return;
        }
    }

    @Override
    public ArrayList<double[]> getVertices(double[] offset) {
        // The centre's magnitude is the radius because the start at the origin lies on the circle.
        // center, theta and theta0 must all be set, which requires lineTest to be false.
        double radius = this.getCenter().magnitude().getVal();
        double[] Dcenter = this.getCenter().getDPoint();
        double dAng; //angle of each chord, will be negative for negative theta
        int nAng; //number of angles
        double[][] tmp;
        double Dtheta0;
        double Dtheta;
        ArrayList<double[]> verts = new ArrayList<double[]>();
        double[] vert;
        Matrix R; //rotation matrix;

        // Start vector, relative to the centre: the radius along +x, rotated to theta0.
        tmp = new double[][]{{radius}, {0}, {0}};
        // The angles are kept in degrees, but the rotation matrices need radians.
        Dtheta0 = Conversions.deg2rad(theta0.getVal());
        Dtheta = Conversions.deg2rad(theta.getVal());
        R = new Matrix(new double[][]{{Math.cos(Dtheta0), -Math.sin(Dtheta0), 0}, {Math.sin(Dtheta0), Math.cos(Dtheta0), 0}, {0, 0, 1}});
        tmp = R.times(new Matrix(tmp)).getArray();
        // The first vertex is the start, which is the offset itself.
        vert = new double[]{offset[0], offset[1]};
        verts.add(vert);

        // The step takes the sign of the sweep, so floor(Dtheta / dAng) is never negative.
        // Example: a 90° sweep in 10° steps gives nAng 9, and the loop adds points at 10° to 80°.
        dAng = Math.PI * 2 / Constants.PointsInCircle;
        if (Dtheta < 0) {
            dAng = -dAng;
        }
        // R now rotates by one step, and the loop applies it again at each pass.
        R = new Matrix(new double[][]{{Math.cos(dAng), -Math.sin(dAng), 0}, {Math.sin(dAng), Math.cos(dAng), 0}, {0, 0, 1}});
        nAng = (int) Math.floor(Dtheta / dAng);
        for (int i = 1; i < nAng; i++) {
            tmp = R.times(new Matrix(tmp)).getArray();
            // tmp is relative to the centre, so adding Dcenter gives local coordinates and adding
            // offset places the point.
            vert = new double[]{tmp[0][0] + offset[0] + Dcenter[0], tmp[1][0] + offset[1] + Dcenter[1]};
            verts.add(vert);
        }

        // The end is placed directly at theta0 + theta rather than by one more step. It lands
        // exactly at the sweep end whatever the remainder, with no accumulated rotation error.
        R = new Matrix(new double[][]{{Math.cos(Dtheta0 + Dtheta), -Math.sin(Dtheta0 + Dtheta), 0}, {Math.sin(Dtheta0 + Dtheta), Math.cos(Dtheta0 + Dtheta), 0}, {0, 0, 1}});
        tmp = new double[][]{{radius}, {0}, {0}};
        tmp = R.times(new Matrix(tmp)).getArray();
        vert = new double[]{tmp[0][0] + offset[0] + Dcenter[0], tmp[1][0] + offset[1] + Dcenter[1]};
        verts.add(vert);
        return verts;
    }

    @Override
    public ArrayList<double[]> getCorners(double[] offset) {
        ArrayList<double[]> corners = new ArrayList<double[]>();
        if (offset == null) {
            offset = new double[]{0, 0};
        }
        // Only the end point counts as a corner; a null offset is treated as (0,0).
        corners.add(new double[]{offset[0] + this.getEnd().getX().getVal().doubleValue(), offset[1] + this.getEnd().getY().getVal().doubleValue()});
        return corners;
    }

    public Arc2D.Double getArc(Drawable2D drawCan, double[] offset) {
        double[] cp = getCenter().getDPoint();
        // getRad needs a centre; addToGP reaches this only when lineTest is false.
        double r = getRad();
        // Angles here grow from +x toward +y, as the rotation in getVertices shows. Arc2D counts
        // them the other way, so start and extent are negated. Adding 360 keeps the start
        // non-negative while theta0 is below 360.
        double th = -1.0 * getTheta().getVal();
        double th0 = -1.0 * getTheta0().getVal() + 360.0;
        Arc2D.Double arc = new Arc2D.Double();
        if (drawCan != null) {
            // The offset is added after toCanvas, so it is in canvas units when drawCan is given.
            arc.setArcByCenter(drawCan.toCanvas(cp[0]) + offset[0], drawCan.toCanvas(cp[1]) + offset[1], drawCan.toCanvas(r), th0, th, Arc2D.OPEN);
        } else {
            // Without a canvas, the centre, radius and offset all stay in model units.
            arc.setArcByCenter(cp[0] + offset[0], cp[1] + offset[1], r, th0, th, Arc2D.OPEN);
        }
        return arc;
    }

    @Override
    public double[] addToGP(Drawable2D drawCan, GeneralPath gp, double[] offset) {
        double x2;
        double y2;
        if (drawCan != null) {
            /* Add arc to the Canvas path */
            x2 = drawCan.toCanvas(getEnd().getX().getVal()) + offset[0];
            y2 = drawCan.toCanvas(getEnd().getY().getVal()) + offset[1];
        } else {
            x2 = getEnd().getX().getVal() + offset[0];
            y2 = getEnd().getY().getVal() + offset[1];
        }
        /* depending on where the arc is, make it's endpoint connect to the previous point */
        if (lineTest()) {
            // Collinear points have no centre or angles, so a straight line to the end stands in
            // for the arc.
            gp.lineTo(x2, y2);
        } else {
            // connect=true joins the arc's start to the path's current point instead of opening a
            // new subpath.
            gp.append(getArc(drawCan, offset), true);
        }

        // Returns the end in the same units as gp, the point where the path now stops.
        return new double[]{x2, y2};

    }

    @Override
    public void scale(double xs, double ys) {
        // Non-uniform scaling does not keep a circle a circle. The new arc is the circle through
        // the scaled start, mid and end.
        getEnd().getY().scale(ys);
        getMid().getY().scale(ys);

        getEnd().getX().scale(xs);
        getMid().getX().scale(xs);
        // Recomputes the centre and angles from the scaled points.
        recalcThetas();
    }

    @Override
    public PathSegment_v6 copy() {
        // The copy is detached, with null prev and next.
        return new ArcSegment_v6(this);
    }

    @Override
    public ArcSegment upgradeFromV6() {
        // The conversion itself is done by the ArcSegment constructor.
        return new ArcSegment(this);
    }

    // The members below serve Arc_v5, which calls this segment in the current ArcSegment's
    // forms. The outlines are read from an upgraded copy.

    /**
     * True only for a segment whose end and mid are both valid points.
     */
    public static boolean validate(ArcSegment_v6 a) {
        // Checks only the stored points, not whether they form a circle.
        return a != null && ValuePoint2D.validate(a.getEnd()) && ValuePoint2D.validate(a.getMid());
    }

    public void setParser(Parser p) {
        // Each point that exists gets the parser, and the derived values are then recomputed from
        // the points.
        if (getEnd() != null) getEnd().setParser(p);
        if (getMid() != null) getMid().setParser(p);
        recalcThetas();
    }

    public boolean isCollinear() {
        // The same test as lineTest, so end and mid must both be set.
        return lineTest();
    }

    /**
     * A missing or differing end or mid, on either side, is not a duplicate.
     */
    public boolean duplicates(ArcSegment_v6 a) {
        // Compares end and mid only. The centre and angles follow from them, and the links are not
        // compared.
        return a != null && getEnd() != null && getMid() != null
                && getEnd().duplicates(a.getEnd()) && getMid().duplicates(a.getMid());
    }

    /**
     * The radius is 0 while there is no circle (start, mid and end in a line).
     */
    public double getRadiusD() {
        return center == null ? 0 : getRad();
    }

    /**
     * Keeps the end, and the centre on its side of the chord, and puts the mid halfway along the
     * arc of the new radius on the old mid's side. A radius below half the chord gives NaN.
     * Example: end (2,0), mid (1,-1) and radius √5 give centre (1,2) and mid (1,-√5+2).
     */
    public void setRadiusD(double val) {
        // With no circle, there is nothing to resize.
        if (center == null) {
            return;
        }
        double[] e = getEnd().getDPoint();
        // mp is the chord's midpoint, halfway from the start at the origin to the end.
        double[] mp = VecMath.scale(e, 0.5);
        double[] m = getMid().getDPoint();
        double[] c = center.getDPoint();
        // n is the unit normal to the chord pointing to the mid's side.
        double[] n = VecMath.normalize(new double[]{-e[1], e[0]});
        if (n[0] * (m[0] - mp[0]) + n[1] * (m[1] - mp[1]) < 0) {
            n = VecMath.scale(n, -1.0);
        }
        // h is the distance from mp to the new centre, found by Pythagoras with the half chord
        // |mp|.
        double h = Math.sqrt(val * val - VecMath.magnitudeSquared(mp));
        // h turns negative when the old centre lay on the far side of the chord from the mid,
        // which keeps the new centre on that same side.
        if (n[0] * (c[0] - mp[0]) + n[1] * (c[1] - mp[1]) <= 0) {
            h = -h;
        }
        // The new centre is mp + n·h. The mid lies one radius beyond it along n, at the point of
        // the arc farthest from the chord on the mid's side.
        m = VecMath.add(mp, VecMath.scale(n, h + val));
        // setMid recomputes the centre and angles from the new mid.
        setMid(new ValuePoint2D(m[0], m[1], getEnd().getParser()));
    }

    /**
     * Sets the sweep in degrees: the end moves round the circle and the mid goes halfway between.
     * Does nothing while there is no circle.
     */
    public void setTheta(double angle) {
        if (center == null) {
            return;
        }
        double[] c = center.getDPoint();
        double r = getRad();
        // Example: centre (1,0), radius 1, theta0 180 and angle −90 put the end at 90°, which is
        // (1,1), and the mid at 135°.
        double t1 = Conversions.deg2rad(theta0.getVal() + angle);
        double tm = Conversions.deg2rad(theta0.getVal() + angle / 2.0);
        Parser p = getEnd().getParser();
        // mid is set first so that setEnd recalculates from a matching mid and end.
        mid = new ValuePoint2D(c[0] + r * Math.cos(tm), c[1] + r * Math.sin(tm), p);
        // All three points stay on the old circle, so the recomputed centre is unchanged and only
        // the angles change.
        setEnd(new ValuePoint2D(c[0] + r * Math.cos(t1), c[1] + r * Math.sin(t1), p));
    }

    /**
     * Moves the start round the circle to the angle in degrees, shifting parentLocation so the
     * circle keeps its place.
     */
    public void setTheta0(double angle, ValuePoint2D parentLocation) {
        if (center == null) {
            return;
        }
        double[] c = center.getDPoint();
        double r = getRad();
        // The end keeps its angle about the centre, and the sweep keeps its direction.
        double sweep = Conversions.mod360(theta0.getVal() + theta.getVal() - angle);
        // Example: theta0 180, theta −180 and a new start at 90 give mod360(−90) = 270. This is
        // made −90 for the clockwise sweep, so the end stays at 0°.
        if (theta.getVal() < 0) {
            sweep -= 360.0;
        }
        // d is the new start in the old local coordinates, so every point moves by -d.
        double[] d = new double[]{c[0] + r * Math.cos(Conversions.deg2rad(angle)), c[1] + r * Math.sin(Conversions.deg2rad(angle))};
        double tm = Conversions.deg2rad(angle + sweep / 2.0);
        double te = Conversions.deg2rad(angle + sweep);
        // With a null parentLocation, the arc keeps its shape but its points move by −d within the
        // parent.
        if (parentLocation != null) {
            parentLocation.getX().addInPlace(d[0]);
            parentLocation.getY().addInPlace(d[1]);
        }
        Parser p = getEnd().getParser();
        // mid is written directly, as in setTheta, so setEnd recomputes once from both new points.
        mid = new ValuePoint2D(c[0] + r * Math.cos(tm) - d[0], c[1] + r * Math.sin(tm) - d[1], p);
        setEnd(new ValuePoint2D(c[0] + r * Math.cos(te) - d[0], c[1] + r * Math.sin(te) - d[1], p));
    }

    /**
     * The outline of the band of width lineThickness about the arc, as in ArcSegment.
     */
    public List<double[]> get3DVerticesForArc(Value theta0, Value theta, double r, double lineThickness) {
        // The theta0 and theta parameters shadow the fields, so the passed values are used, not
        // this arc's own.
        return upgradeFromV6().get3DVerticesForArc(theta0.getVal(), theta.getVal(), r, lineThickness);
    }

    /**
     * The arc at radius r about the centre, start to end, with offset added.
     */
    public Arc2D.Double getArcForGeneralPath(double[] offset, double r) {
        // Each call builds a fresh upgraded copy of this arc.
        return upgradeFromV6().getArc2D(offset, r);
    }

    /**
     * The arc at radius r about the centre, end to start, with offset added.
     */
    public Arc2D.Double getReverseArc(double[] offset, double r) {
        // Like getArcForGeneralPath, but the arc runs from the end back to the start.
        return upgradeFromV6().getReverseArc2D(offset, r);
    }

    /**
     * Reads PtEnd and PtOn with the v5 dx and dy attributes. Returns null unless both are there.
     */
    public static ArcSegment_v6 import3PtsV5(Element doc, Parser parser) throws com.melrivel.exceptions.BadFormulaException {
        ValuePoint2D ptEnd = null;
        ValuePoint2D ptOn = null;
        NodeList nodes = doc.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeName().equalsIgnoreCase("PtEnd")) {
                // Unlike import3PtsV1, a bad formula is not caught here and passes to the caller.
                // A later PtEnd or PtOn overwrites an earlier one.
                ptEnd = ValuePoint2D.importV5((Element) n, parser);
            } else if (n.getNodeName().equalsIgnoreCase("PtOn")) {
                ptOn = ValuePoint2D.importV5((Element) n, parser);
            }
        }
        return (ptEnd != null && ptOn != null) ? new ArcSegment_v6(ptEnd, ptOn) : null;
    }
}
