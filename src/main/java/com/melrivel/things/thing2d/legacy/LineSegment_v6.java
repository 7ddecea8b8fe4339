/*
 * Models one straight piece of a path that stores only its end point, measured from the segment's
 * start. Callers supply that start as an offset, or it is taken as the local origin. Segments link
 * to neighbours through setPrev and setNext, but each constructor here that takes no neighbours
 * leaves both links null, including the copy constructor. Vertices, corners, the GeneralPath step
 * and the iterator all add the end point to wherever the segment starts. The static importV1,
 * exportPD and exportVer3PD read and write the XML forms, intersect tests two segments in their
 * shared frame, and upgradeFromV6 converts to the current LineSegment.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.paths.compositePaths.LineSegment;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class LineSegment_v6 extends PathSegment_v6 implements Cloneable, UnCloneable {
	/**
	 * The end is left null, so getVertices, addToGP and the other geometry calls need setEnd
	 * first.
	 */
	public LineSegment_v6() {
		super();
		this.setNext(null);
		this.setPrev(null);
		this.setEnd(null);		
	}
	public LineSegment_v6(ValuePoint2D p) {
    	super();
		this.setEnd(p);
		this.setNext(null);
		this.setPrev(null);
	}
    public LineSegment_v6(Value x, Value y) {
    	super();
   		this.setEnd(new ValuePoint2D(x,y));
    	this.setNext(null);
    	this.setPrev(null);
   	}
    public LineSegment_v6(String x, String y, Parser p) throws BadFormulaException {
    	super();
   		this.setEnd(new ValuePoint2D(x,y,p));
    	this.setNext(null);
    	this.setPrev(null);
   	} 
    public LineSegment_v6(Double x, Double y, Parser p) {
    	super();
   		this.setEnd(new ValuePoint2D(x,y,p));
    	this.setNext(null);
    	this.setPrev(null);
   	} 
    public LineSegment_v6(PathSegment_v6 prev, PathSegment_v6 next, ValuePoint2D p) {
    	super();
    	this.setEnd(p);
    	this.setNext(next);
    	this.setPrev(prev);
    }
    public LineSegment_v6(PathSegment_v6 prev, PathSegment_v6 next, Value x, Value y) {
    	super();
   		this.setEnd(new ValuePoint2D(x,y));
    	this.setNext(next);
    	this.setPrev(prev);
   	}
    public LineSegment_v6(PathSegment_v6 prev, PathSegment_v6 next, String x, String y, Parser p) throws BadFormulaException {
    	super();
   		this.setEnd(new ValuePoint2D(x,y,p));
    	this.setNext(next);
    	this.setPrev(prev);
   	}
    /**
     * Copies only the end point, into a new ValuePoint2D, and leaves the copy unlinked from any
     * neighbours.
     */
    public LineSegment_v6(PathSegment_v6 ps) {
    	super();
   		this.setEnd(new ValuePoint2D(ps.getEnd()));
    	this.setNext(null);
    	this.setPrev(null);
   	}
    
    /**
     * Returns the start and the end as absolute 2D points: offset (1,1) with end (2,3) gives (1,1)
     * and (3,4). The length assert only runs when assertions are enabled.
     */
    public ArrayList<double[]> getVertices(double[] offset) {
    	assert (offset.length == 2) : "getVertices requires vectors in 2 dimensions";
    	
    	ArrayList<double[]> verts = new ArrayList<double[]>();
    	double[] vert = {offset[0],offset[1]};   	
    	verts.add(vert);
    	
    	vert = new double[]{offset[0]+this.getEnd().getX().getVal(),
						    	offset[1]+this.getEnd().getY().getVal()};
    	verts.add(vert);
        return verts;
    }

   public ArrayList<double[]> getCorners(double[] offset) {
        ArrayList<double[]> corners = new ArrayList<double[]>();
        // A null offset counts as the origin. Only the end point is reported, never the start.
        if (offset == null) offset = new double[]{0,0};
       corners.add(new double[]{offset[0]+this.getEnd().getX().getVal().doubleValue(), offset[1]+this.getEnd().getY().getVal().doubleValue()});
       return corners;
    }

    public int getPreferredPieces(int num) {
    	// A straight line needs a single piece whatever count is asked for.
    	return 1;
    }
	@Override
	public double[] getNextPathPiece() {
		// The post-increment makes only the call made while iterNum is zero return the whole end
		// displacement; every later call returns null.
		if (iterNum++ == 0) {
			return new double[] {
					getEnd().getX().getVal(),
					getEnd().getY().getVal(),
					0 };
		} else {
			return null;
		}
	}

    @Override
	public double[] addToGP(Drawable2D drawCan, GeneralPath gp, double[] offset) {
    	double x1,y1;
    	// With a canvas, the end is converted by toCanvas before the offset is added, so the
    	// offset must already be in canvas units. Without a canvas, both are in local units. The
    	// pen position is returned so the next segment can start from it.
    	if (drawCan != null) {
    		x1 = drawCan.toCanvas(end.getX().getVal()) + offset[0];
    		y1 = drawCan.toCanvas(end.getY().getVal()) + offset[1];
    	} else {
    		x1 = this.getEnd().getX().getVal() + offset[0];
    		y1 = this.getEnd().getY().getVal() + offset[1];
    	}
    	// lineTo needs a current point in gp, so the caller must have moved the pen before the
    	// first segment is added.
    	gp.lineTo(x1, y1);
    	return new double[] {x1,y1};
    }	

    public static LineSegment_v6 importV1(Element doc, Parser parser) {
    	LineSegment_v6 l = null;
    	NodeList nodes = doc.getChildNodes();
    	ValuePoint2D end = null;
    	// Only the first child named Vector, ignoring case, becomes the end, and later ones are
    	// skipped. If there is no Vector, l stays null; a bad formula prints a message and returns
    	// null.
    	for (int i=0; i<nodes.getLength();i++) {
    		Node n = nodes.item(i);
    		if (n.getNodeName().equalsIgnoreCase("Vector")) {
    			if (end == null) {
    				try {
    					end = ValuePoint2D.importV1((Element)n, parser);	
    				} catch (BadFormulaException ex) {
    					System.out.println("Bad Point in line");
    					return null;
    				}
    			}
    		}
    	}
    	if (end != null) l = new LineSegment_v6(end);
    	return l;
    }

    public static Element exportPD(Document doc, LineSegment_v6 l) {
        // <Line>
		// <Vector> end </Vector>
		// </Line>
        Element e = doc.createElement("Line");
        e.appendChild(PathSegment_v6.exportPointPD(doc, l.getEnd()));
        return e;
    }

    public static Element exportVer3PD(Document doc, LineSegment_v6 l, boolean isFirst, boolean isLast) {
        // <lineSegment isFirst="" isLast="">
            //  <pt1 x="" y="" />
            //  <pt2 x="" y="" />
		// </lineSegment>
        Element e = doc.createElement("lineSegment");
        e.setAttribute("isFirst", Boolean.toString(isFirst));
        e.setAttribute("isLast", Boolean.toString(isLast));
        Element p1E = doc.createElement("pt1");
        Element p2E = doc.createElement("pt2");

        // pt1 is the segment start, which is the local origin, and pt2 is its end. Both are mapped
        // out of local coordinates and then multiplied by 2.54 before being written.
        double[] p1 = l.fromLocalCoords(new double[] {0,0});
        double[] p2 = l.fromLocalCoords(l.getEnd().getDPoint());
        p1E.setAttribute("x", Double.toString(p1[0]*2.54));
        p1E.setAttribute("y", Double.toString(p1[1]*2.54));
        p2E.setAttribute("x", Double.toString(p2[0]*2.54));
        p2E.setAttribute("y", Double.toString(p2[1]*2.54));
        
        e.appendChild(p1E);
        e.appendChild(p2E);
        return e;
    }

    public void scale(double xs, double ys) {
    	// Only the end components are scaled; the start is the local origin, so it stays fixed.
    	this.getEnd().getY().scale(ys);
    	this.getEnd().getX().scale(xs);
    }

	public PathSegment_v6 copy() {
		// The copy is unlinked: its prev and next are both null.
		return new LineSegment_v6(this);
	}
	
	public double[] intersect(LineSegment_v6 l) {
	    // Each segment starts at its own local origin, so mapping (0,0) and its end gives absolute
	    // endpoints that can be compared.
	    double[] pt = new double[] {0,0};
		double[]pa0 = fromLocalCoords(pt);
		double[]pa1 = fromLocalCoords(getEnd().getDPoint());
		double[]pb0 = l.fromLocalCoords(pt);
		double[]pb1 = l.fromLocalCoords(l.getEnd().getDPoint());
		
		// The slopes use both segments mapped into the shared frame. x solves ma(x - xa0) + ya0 =
		// mb(x - xb0) + yb0. For example, a from (0,0) to (2,2) and b from (0,2) to (2,0) give
		// ma=1, mb=-1, x=1, y=1. An upright segment's slope is infinite, so its own x is taken and
		// y is found on the other segment.
		double ma = (pa1[1] - pa0[1])/(pa1[0] - pa0[0]);
		double mb = (pb1[1] - pb0[1])/(pb1[0] - pb0[0]);
		double x = Double.isInfinite(ma) ? pa0[0] : Double.isInfinite(mb) ? pb0[0] : (pb0[1] - pa0[1] + ma*pa0[0] - mb*pb0[0])/(ma - mb);
		double y = Double.isInfinite(ma) ? (mb * (x - pb0[0]) + pb0[1]) : (ma * (x - pa0[0]) + pa0[1]);
		// reject intersections lying outside either segment's extent
		if (pa0[0] < pa1[0]) {
			if (x < pa0[0] || x > pa1[0]) return null;
		} else {
			if (x > pa0[0] || x < pa1[0]) return null;
		}
		if (pb0[0] < pb1[0]) {
			if (x < pb0[0] || x > pb1[0]) return null;
		} else {
			if (x > pb0[0] || x < pb1[0]) return null;
		}
		if (pa0[1] < pa1[1]) {
			if (y < pa0[1] || y > pa1[1]) return null;
		} else {
			if (y > pa0[1] || y < pa1[1]) return null;
		}
		if (pb0[1] < pb1[1]) {
			if (y < pb0[1] || y > pb1[1]) return null;
		} else {
			if (y > pb0[1] || y < pb1[1]) return null;
		}
		return new double[] {x,y};
	}

	@Override
	public LineSegment upgradeFromV6() {
		return new LineSegment(this);
	}
}
