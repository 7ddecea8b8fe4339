package com.melrivel.thing2d.paths;

import com.melrivel.space.Point2D;
import com.melrivel.space.VecMath;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;

/**
 * Segments form a doubly linked list. Each end is an offset that is summed along the prev chain,
 * so a segment starts at the total of all earlier ends.
 */
public abstract class PathSegment implements Cloneable, UnCloneable, PathIter {
	private PathSegment next;
	private PathSegment prev;
	protected PathObject parent;
	protected Point2D end;
	protected int iterNum;
	protected int totalIterations;

	public PathObject getParent() {
		return parent;
	}

	public void setParent(PathObject parent) {
		this.parent = parent;
	}
	
	

    @Override
    public Object clone() throws CloneNotSupportedException{
    	PathSegment ps = (PathSegment)super.clone();
    	// end is copied. next, prev and parent stay shared with the original.
    	ps.setEnd(new Point2D(end));
    	return ps;
    }
    
	@Override
	public void UnClone(Object o){
		assert PathSegment.class.isInstance(o) : "Trying to unclone a PathSegment from a non-PathSegment";
		PathSegment ps = (PathSegment)o;
		// Takes the other segment's end instance itself, not a copy.
		setEnd(ps.getEnd());
	}
	
	public Point2D getEnd() {
		return end;
	}

	public void setEnd(Point2D end) {
		this.end = end;
	}

	public PathSegment getNext() {
		return next;
	}

	public void setNext(PathSegment next) {
		this.next = next;
	}

	public PathSegment getPrev() {
		return prev;
	}

	public void setPrev(PathSegment prev) {
		this.prev = prev;
	}

	@Override
	public void setIterator(int num) {
		totalIterations = getPreferredPieces(num);
		iterNum = 0;
	}

	public abstract ArrayList<double[]> getVertices(double[] pt);
	
	public abstract ArrayList<double[]> getCorners(double[] pt);

	public abstract double[] addToGP(Drawable2D drawCan, GeneralPath gp, double[] pt);
	
	public abstract void scale(double xs, double ys);

	public abstract PathSegment copy();
	
	public abstract int getPreferredPieces(int num);
	
	public static ArrayList<double[]> intersections(PathSegment ps0, PathSegment ps1) {
		ArrayList<double[]> points = new ArrayList<double[]>();
		if (lineSegment.class.isInstance(ps0)
				&& lineSegment.class.isInstance(ps1)) {
			points.add(((lineSegment) ps0)
					.intersect(((lineSegment) ps1)));
		} else if ((lineSegment.class.isInstance(ps0) && arcSegment.class.isInstance(ps1))
				|| (lineSegment.class.isInstance(ps1) && arcSegment.class.isInstance(ps0))) {
			// line/arc intersections are not computed; no points are reported
		} else if (arcSegment.class.isInstance(ps0)
				&& arcSegment.class.isInstance(ps1)) {
			// arc/arc intersections are not computed; no points are reported
		} else {
			assert false : "intersection not implemented for this class";
		}
		return points;
	}
			
	/**
	 * Needs parent and its parentThing2D to be set. Example: earlier ends (1,0) and (0,2) make the
	 * result relative to (1,2).
	 */
	public double[] toLocalCoords(double[] pt){
		pt = parent.parentThing2D.toLocalCoords(pt);
		PathSegment ps = this;
		for(ps = ps.getPrev(); ps!=null; ps=ps.getPrev()){
			pt = VecMath.subtract(pt, ps.getEnd().getDPoint());
		}
		return pt;
	}

	/**
	 * Inverse of toLocalCoords: it adds the earlier ends first, then applies the thing transform.
	 */
	public double[] fromLocalCoords(double[] pt){
		PathSegment ps = this;
		for(ps = ps.getPrev(); ps!=null; ps=ps.getPrev()){
			pt = VecMath.add(pt, ps.getEnd().getDPoint());
		}
		return parent.parentThing2D.fromLocalCoords(pt);
	}

	/**
	 * Same sum of earlier ends as fromLocalCoords, but the result stays in the thing's local
	 * frame.
	 */
	public double[] getLocalAbsolute(double[] pt) {
		PathSegment ps = this;
		for(ps = ps.getPrev(); ps!=null; ps=ps.getPrev()){
			pt = VecMath.add(pt, ps.getEnd().getDPoint());
		}
		return pt;
	}
}
