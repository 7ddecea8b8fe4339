/*
 * Abstract base for one segment of a composite 2D path, with segments kept in a doubly linked
 * list. Each segment stores its end point relative to the end of the previous existing segment.
 * Absolute positions come from adding up the ends of all earlier existing segments and then
 * mapping through the parent PathObject's root transform, and toSegmentLocalCoords undoes both
 * steps in reverse order. Segments whose exist Value evaluates false are skipped by getNext and
 * getPrev, so their offsets drop out of every sum. Subclasses supply the geometry (midpoint,
 * tangent, drawing, export), while this class handles linking, editing handles, snap points and
 * clone/unClone for the UnCloneable contract.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.io.dxf.DXFLayer;
import com.melrivel.io.dxf.DXFOptions;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.thing2d.IsRootThing2DForDXFExport;
import com.melrivel.things.thing2d.draggable.DraggableLineSegment;
import com.melrivel.things.thing2d.draggable.DraggablePathSegmentEndPt;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.PathIter;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.snappoints.SnapPoint2D;
import com.melrivel.undo.UnCloneable;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;

import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

// path segments primarily track their own endpoint, relative to the end of the previous existing segment.

public abstract class PathSegment implements UnCloneable, PathIter, HasEndPt {
	public static final double ep = 0.001;


	/**
	 * The raw links include segments that do not exist; the public getters walk past them, so use
	 * the fields directly only when hidden segments must be seen.
	 */
	private PathSegment next;
	private PathSegment prev;
	/**
	 * Transient, so Java serialization does not keep it.
	 */
	private transient PathSegmentAbsolute.SEG_TYPE segType;
	/**
	 * A null value counts as existing: isExist returns true for it, and setParser and clone check
	 * for null before using it.
	 */
	private Value exist = null; //null = true
	protected float strokeSize;
	
	protected PathObject parent;
	
	/**
	 * Relative to the end of the previous existing segment, not to the path origin.
	 */
	protected ValuePoint2D end;
	
	//these are only used while iterating over a path
	protected int iterNum;
	/**
	 * setIterator resets iterNum to 0 and sets totalIterations from getPreferredPieces.
	 */
	protected int totalIterations;
	
	public static boolean validate(Object o){
		// The instanceof test already rejects null, and the subclass's extraValidation runs only
		// after the end point passes ValuePoint2D.validate.
		return o != null && o instanceof PathSegment && ValuePoint2D.validate(((PathSegment)o).end) && ((PathSegment)o).extraValidation();
	}
	
	protected abstract boolean extraValidation();

	public float getStrokeSize() {
		return strokeSize;
	}

	public void setStrokeSize(float strokeSize) {
		this.strokeSize = strokeSize;
	}
	
	public PathSegmentAbsolute.SEG_TYPE getSegType() {
		return segType;
	}

	public void setSegType(PathSegmentAbsolute.SEG_TYPE segType) {
		this.segType = segType;
	}
	
	public abstract SolidPathSegment.GEOMETRIC_SEG_TYPE getGeometricSegType();
	
	public PathObject getParent() {
		return parent;
	}

	public void setParent(PathObject parent) {
		this.parent = parent;
	}

	public ValuePoint2D getEnd() {
		return end;
	}

	@Override
	public void setEnd(ValuePoint2D end) {
		this.end = end;
	}
	
	@Override
	public void setEnd(double x, double y){
		// Writes into the existing Value objects rather than replacing end, so end must already be
		// set; the numbers are taken as relative coordinates.
		end.getX().setValStr(x);
		end.getY().setValStr(y);
	}
	
	@Override
	public void setEnd(String x, String y) throws BadFormulaException{
		end.getX().setValStr(x);
		end.getY().setValStr(y);
	}
	
	@Override
	public Point2D getEndAbsolute() {
		// Example: if the previous existing segments end at (1,0) and (0,2) and this end is (3,3),
		// the point before the root transform is (4,5).
		double[] pt = fromSegmentLocalCoords(end.getDPoint());
		return new Point2D.Double(pt[0], pt[1]);
	}

	@Override
	public void setEndAbsolute(Point2D point) {
		double[] pt = {point.getX(), point.getY()};
		// Inverse of getEndAbsolute: with the same predecessors, an absolute (4,5) is stored as
		// (3,3).
		pt = toSegmentLocalCoords(pt);
		end.getX().setValStr(pt[0]);
		end.getY().setValStr(pt[1]);
	}
	
	public abstract double[] getMidPt();
	
	public void setParser(Parser parser){
		// The parser is what evaluates the formula strings held in end and exist.
		end.setParser(parser);
		if(exist != null){
			exist.setParser(parser);
		}
	}
	
	public PathSegment getNext() {//skips over segments that don't exist
		
		PathSegment ps = next; 
		// Returns null once the raw links run out, even if only non-existing segments remain after
		// this one.
		while(ps != null && ps.isExist() == false){
			ps = ps.next; 
		}
		return ps;
	}

	public void setNext(PathSegment next) {
		this.next = next;
	}

	public PathSegment getPrev() {
		PathSegment ps = prev; 
		while(ps != null && ps.isExist() == false){
			ps = ps.prev; 
		}
		return ps;
	}

	public void setPrev(PathSegment prev) {
		this.prev = prev;
	}
	
	public abstract List<double[]> getImportantPoints();

	public Value getExist() {
		return exist;
	}
	
	public boolean isExist(){
		if(exist == null){
			return true;
		}else{
			return exist.getTruth();
		}
	}

	public void setExist(Value exist) {
		this.exist = exist;
	}
	
	public abstract Map<String, Object> exportPD();
	
	public static Element importVer3PDFirstPoint(Element e){
		NodeList nodes = e.getChildNodes();
		Element e2 = null;
		Element e3 = null;
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			// Only direct children are searched, and the first one named pt1 wins; null comes back
			// when there is none.
			if(n.getNodeName().equals("pt1")){
				return (Element)n;
			}
		}
		return null;
	}
	
	/* begin PathIter */
	@Override
	public void setIterator(int num) {
		// The iteration count comes from the subclass's preferred number of pieces for the
		// requested total.
		totalIterations = getPreferredPieces(num);
		iterNum = 0;
	}

	
	/* end PathIter */
	public List<Selectable2D> makeDraggables(){
		List<Selectable2D> draggables = new ArrayList<Selectable2D>();
		// Every segment gets an end-point handle, and only LineSegment instances also get a
		// whole-segment handle.
		DraggablePathSegmentEndPt dep = new DraggablePathSegmentEndPt(this);
		draggables.add(dep);
		
		if(this instanceof LineSegment){
			Selectable2D lineSegment = new DraggableLineSegment(this);
			draggables.add(lineSegment);
		}
		return draggables;
	}
	
	public List<SnapPoint2D> getSnapPts(Parser parser){
		List<SnapPoint2D> snapPts = new ArrayList<SnapPoint2D>();
		try{
			// The start is the local origin, which is the end of the previous existing segment. If
			// a NullPointerException is thrown, it is logged and the points added so far are
			// returned, so the list can hold fewer than three entries.
			snapPts.add(new SnapPoint2D(fromSegmentLocalCoords(new double[]{0,0}), "Start"));
			snapPts.add(new SnapPoint2D(fromSegmentLocalCoords(new double[]{getMidPt()[0], getMidPt()[1]}), "Mid"));
			snapPts.add(new SnapPoint2D(fromSegmentLocalCoords(new double[]{end.getX().getVal().doubleValue(), end.getY().getVal().doubleValue()}), "End"));

		}catch(NullPointerException ex){
			Logger.getInstance().addEntry("debug", "couldn't get snap points for segment"); 
			Logger.getInstance().addEntry("debug", ex.getMessage());
		}
		return snapPts;
	}
	
	public List<double[]> getImportantVerts(double[] offset){
		List<double[]> verts = new ArrayList<double[]>();
		// The caller's offset serves as the start point, and no predecessors or root transform are
		// applied here.
		verts.add(new double[]{offset[0], offset[1]});
		verts.add(new double[]{offset[0] + getMidPt()[0], offset[1] + getMidPt()[1]});
		verts.add(new double[]{offset[0] + end.getX().getVal().doubleValue(), offset[1] + end.getY().getVal().doubleValue()});
		return verts;
		
	}
	
	/**
	 * should get all the "important" verts of this segment
	 * @param offset
	 */
	public abstract List<double[]> getVertices(double[] offset);

	/**
	 * returns the corners of the route swept by this path segment
	 * @param offset
	 */
	public abstract List<double[]> getCorners(double[] offset);

	public abstract double[] addToGP(GeneralPath path, double[] startEndPt);
	public abstract void addToSVG(StringBuilder svg); 
	
	public abstract void scale(double sx, double sy);

	public abstract void reflectX();
	public abstract void reflectY();
	public abstract void reverse();
	
	public abstract double[] getTangentVec(double[] pt);

	public abstract boolean isViewableFrom(double[] viewPt);

	public abstract PathSegment copy();
	
	public abstract int getPreferredPieces(int totalSize);

	//returns true if passed segment has the same start and endpoint (though it may be a different type)
	public abstract boolean duplicates(PathSegment other);

	public abstract PathSegmentAbsolute makeAbsoluteSegment();

	public abstract void rotate(double theta);

	public abstract double[] getPointAlongSegment(double proportion); // returns the point along the segment that is at the given proportion of the path length
	public abstract double pathLength();
	/*DXF output*/
	public abstract void buildDXFEntityString(StringBuilder dxf, DXFOptions options, DXFLayer layer, IsRootThing2DForDXFExport root);

	public abstract boolean isArc();
	
	/**
	 * does nothing by default
	 */
	public void negate() {
	}

	public boolean approxEquals(PathSegment other){//compares the segment class and end point
		// Requires the exact same runtime class and compares only the relative ends, so two
		// segments can match even when their predecessors differ.
		if(other == null || this.getClass() != other.getClass()){
			return false;
		}
		return VecMath.equal2D(this.getEnd().getDPoint(), other.getEnd().getDPoint());
	}
	
	
	public double[] toSegmentLocalCoords(double[] pt){
		// Removes the root transform first and then the predecessors' offsets, the mirror of
		// fromSegmentLocalCoords; parent must be set.
		return this.getLocalFromAbsoluteSegmentCoordinates(parent.fromRoot2DCoords(pt));
	}
	
	public double[] fromSegmentLocalCoords(double[] pt){
		return parent.toRoot2DCoords(this.getAbsoluteFromLocalSegmentCoordinates(pt));
	}
	
	public double[] getAbsoluteFromLocalSegmentCoordinates(double[] pt){
		PathSegment ps = this;
		// The walk starts at the previous existing segment, so this segment's own end is never
		// added; each call costs one step per earlier segment.
		ps = this.getPrev();
		while(ps != null){
			pt = VecMath.add(pt, ps.getEnd().getDPoint());
			ps = ps.getPrev();
		}
		return pt;
	}
	
	public double[] getLocalFromAbsoluteSegmentCoordinates(double[] pt){
		PathSegment ps = this;
		ps = this.getPrev();
		while(ps != null){
			// Subtracts the same ends that getAbsoluteFromLocalSegmentCoordinates adds, so the two
			// calls undo each other.
			pt = VecMath.subtract(pt, ps.getEnd().getDPoint());
			ps = ps.getPrev();
		}
		return pt;
	}

	public double calcInnerAngle(PathSegment thatSegment) // difference in degrees between the direction of that segment and the reversed direction of this segment
	{ 
		// Reversing a copy leaves this segment unchanged. Example: if the reversed end is (-1,0)
		// (180 degrees) and that end is (0,1) (90 degrees), the result is -90; the difference is
		// not normalized again, so it can be negative.
		PathSegment thisSegment = this.copy();
		thisSegment.reverse();
		double[] eThis = thisSegment.getEnd().getDPoint();
		double[] eThat = thatSegment.getEnd().getDPoint();
		final double thetaThis = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(eThis)));
		final double thetaThat = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(eThat)));
		
		return thetaThat - thetaThis;
	}
	
	public PathSegment clone() throws CloneNotSupportedException{
		// super.clone is shallow, so end and exist are cloned to avoid sharing them, while next,
		// prev and parent still point to the same objects.
		PathSegment ps = (PathSegment)super.clone();
		ps.setEnd(end.clone());
		if(exist != null){
			ps.exist = exist.clone();
		}
		return ps;
	}
	
	public void unClone(Object o) {//this only sets the path data (Values), not the topological data (parent object)
		assert PathSegment.class.isInstance(o) : "Trying to unclone a PathSegment from a non-PathSegment";
		PathSegment ps = (PathSegment)o;
		// Takes the other segment's Value objects by reference, without copying, and leaves links
		// and parent untouched.
		setEnd(ps.getEnd());
		setExist(ps.getExist());
	}
}
