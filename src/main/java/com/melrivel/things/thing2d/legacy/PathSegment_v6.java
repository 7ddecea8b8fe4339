/*
 * Base of the v6 segments that make up a composite path. Each segment stores only its end, as an
 * offset, and links to its neighbours. Absolute positions therefore come from walking prev and
 * summing the ends, and the coordinate helpers do that walk and then pass through the owning
 * path's parent thing. Subclasses supply the geometry used for drawing and for corner lists from a
 * given start point, the piece count for iteration, and the upgrade to the current PathSegment.
 */
package com.melrivel.things.thing2d.legacy;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.thing2d.paths.PathIter;

import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Segments form a doubly linked list. Each end is an offset that is summed along the prev chain,
 * so a segment starts at the total of all earlier ends.
 */
public abstract class PathSegment_v6 implements Cloneable, UnCloneable, PathIter {
	/**
	 * Each setter changes one link only, so relinking a segment takes calls on both of its
	 * neighbours.
	 */
	private PathSegment_v6 next;
	private PathSegment_v6 prev;
	protected PathObject_v6 parent;
	/**
	 * Offset from the segment's start, not an absolute point.
	 */
	protected ValuePoint2D end;
	protected int iterNum;
	/**
	 * iterNum counts the pieces given out so far. totalIterations is the subclass's preferred
	 * count for the number passed to setIterator.
	 */
	protected int totalIterations;

	public PathObject_v6 getParent() {
		return parent;
	}

	public void setParent(PathObject_v6 parent) {
		this.parent = parent;
	}

	/**
	 * Writes the same dx and dy attributes that ValuePoint2D.importV1 reads.
	 */
	public static Element exportPointPD(Document doc, ValuePoint2D p) {
		Element e = doc.createElement("Vector");
		// Each coordinate is written with its own exportPD text.
		e.setAttribute("dx", p.getX().exportPD());
		e.setAttribute("dy", p.getY().exportPD());
		return e;
	}
	
	

    @Override
    public Object clone() throws CloneNotSupportedException{
    	PathSegment_v6 ps = (PathSegment_v6)super.clone();
    	// end is copied. next, prev and parent stay shared with the original.
    	ps.setEnd(new ValuePoint2D(end));
    	return ps;
    }
    
	@Override
	public void unClone(Object o){
		assert PathSegment_v6.class.isInstance(o) : "Trying to unclone a PathSegment from a non-PathSegment";
		PathSegment_v6 ps = (PathSegment_v6)o;
		// Takes the other segment's end instance itself, not a copy.
		setEnd(ps.getEnd());
	}
	
	public ValuePoint2D getEnd() {
		return end;
	}

	public void setEnd(ValuePoint2D end) {
		this.end = end;
	}

	public PathSegment_v6 getNext() {
		return next;
	}

	public void setNext(PathSegment_v6 next) {
		this.next = next;
	}

	public PathSegment_v6 getPrev() {
		return prev;
	}

	public void setPrev(PathSegment_v6 prev) {
		this.prev = prev;
	}

	@Override
	public void setIterator(int num) {
		// The requested count is only a hint; getPreferredPieces lets each subclass choose its own
		// number.
		totalIterations = getPreferredPieces(num);
		iterNum = 0;
	}

	public abstract ArrayList<double[]> getVertices(double[] pt);
	
	public abstract ArrayList<double[]> getCorners(double[] pt);

	public abstract double[] addToGP(Drawable2D drawCan, GeneralPath gp, double[] pt);
	
	public abstract void scale(double xs, double ys);

	public abstract PathSegment_v6 copy();
	
	public abstract int getPreferredPieces(int num);
	
	public static ArrayList<double[]> intersections(PathSegment_v6 ps0, PathSegment_v6 ps1) {
		ArrayList<double[]> points = new ArrayList<double[]>();
		// Example: two LineSegment_v6 give a list holding the one result of intersect, and every
		// other pairing gives an empty list.
		if (LineSegment_v6.class.isInstance(ps0)
				&& LineSegment_v6.class.isInstance(ps1)) {
			points.add(((LineSegment_v6) ps0)
					.intersect(((LineSegment_v6) ps1)));
		} else if ((LineSegment_v6.class.isInstance(ps0) && ArcSegment_v6.class.isInstance(ps1))
				|| (LineSegment_v6.class.isInstance(ps1) && ArcSegment_v6.class.isInstance(ps0))) {
			// line/arc intersections are not computed; no points are reported
		} else if (ArcSegment_v6.class.isInstance(ps0)
				&& ArcSegment_v6.class.isInstance(ps1)) {
			// arc/arc intersections are not computed; no points are reported
		} else {
			// With assertions disabled, an unknown pairing also returns an empty list.
			assert false : "intersection not implemented for this class";
		}
		return points;
	}
			
	/**
	 * Needs parent and its parentThing2D to be set. Example: earlier ends (1,0) and (0,2) make the
	 * result relative to (1,2).
	 */
	public double[] toLocalCoords(double[] pt){
		// The point is first brought into the thing's local frame, and then each earlier end is
		// subtracted while walking back to the head segment.
		pt = parent.parentThing2D.toLocalCoords(pt);
		PathSegment_v6 ps = this;
		for(ps = ps.getPrev(); ps!=null; ps=ps.getPrev()){
			pt = VecMath.subtract(pt, ps.getEnd().getDPoint());
		}
		return pt;
	}

	/**
	 * Inverse of toLocalCoords: it adds the earlier ends first, then applies the thing transform.
	 */
	public double[] fromLocalCoords(double[] pt){
		PathSegment_v6 ps = this;
		for(ps = ps.getPrev(); ps!=null; ps=ps.getPrev()){
			// Each end is only added, so the order of the walk does not change the sum.
			pt = VecMath.add(pt, ps.getEnd().getDPoint());
		}
		return parent.parentThing2D.fromLocalCoords(pt);
	}

	/**
	 * Same sum of earlier ends as fromLocalCoords, but the result stays in the thing's local
	 * frame.
	 */
	public double[] getLocalAbsolute(double[] pt) {
		PathSegment_v6 ps = this;
		for(ps = ps.getPrev(); ps!=null; ps=ps.getPrev()){
			pt = VecMath.add(pt, ps.getEnd().getDPoint());
		}
		return pt;
	}

	/**
	 * The current model's copy of this segment, unlinked.
	 */
	public abstract PathSegment upgradeFromV6();

	/**
	 * Old segments keep no segment type; null means none.
	 */
	public PathSegmentAbsolute.SEG_TYPE getSegType() {
		return null;
	}
}
