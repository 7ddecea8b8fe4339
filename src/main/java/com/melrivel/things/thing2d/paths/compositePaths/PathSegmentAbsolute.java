/*
 * Abstract base for a 2D path segment held in absolute coordinates as start and end arrays, plus
 * an optional mid point. Subclasses supply the geometry: tangents, conic form, path length,
 * reversal and the GeneralPath. This class builds on those for joint angles, equality, area tests,
 * drawing and intersection finding. Intersection finding turns both segments into conics and keeps
 * the points that lie on both. Each kept point is also recorded in the intersections list of both
 * segments, so those lists fill up across calls until cleared. Setting the segment type also
 * pushes it to the parent PathSegment, so the two stay in step.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.PointNotOnPathSegmentException;
import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.geom.Conic;
import com.melrivel.geom.IntersectionInfo;
import com.melrivel.geom.IsConic;
import com.melrivel.geom.Line;
import com.melrivel.geom.Plane;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Subspace2D;
import com.melrivel.space.Transform3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UnCloneable;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public abstract class PathSegmentAbsolute implements IsConic, UnCloneable, Selectable2D {

	/**
	 * Half-width of the axis-aligned probe square that intersects(Area) and isOnBoundary build
	 * around the mid point, giving a side of 0.00002.
	 */
	public static final double ep = 0.00001;
	
	protected double[] start;
	protected double[] end;
	/**
	 * Every midpoint probe dereferences this, so setMid, setMid3D or a subclass recalcMid must run
	 * before those probes.
	 */
	protected double[] mid; // could be null
	private PathSegment parent;
	/**
	 * getIntersections hands out this live list, so callers that change it change the segment's
	 * state.
	 */
	protected List<double[]> intersections;
	protected boolean highlight;
	protected float strokeSize;
	
	/**
	 * Rebuilt by every getGeneralPath call, so a value stored with setGeneralPath survives only
	 * until the next getter call.
	 */
	protected GeneralPath generalPath;
	
	/**
	 * A null type counts as not a bend; otherwise BENDSEG, INCOMING and OUTGOING answer true.
	 */
	public boolean isBendSegment(){
		if (segType != null)
			return segType.isBendSegment();
		else
			return false;
	}
	
	private boolean traversed = false;

	public boolean isTraversed() {
		return traversed;
	}

	public void setTraversed(boolean traversed) {
		this.traversed = traversed;
	}
	
	
	public GeneralPath getGeneralPath() {
		generalPath = makeGeneralPath();
		return generalPath;
	}
	
	public void setGeneralPath(GeneralPath generalPath) {
		this.generalPath = generalPath;
	}

	public float getStrokeSize() {
		return strokeSize;
	}

	public void setStrokeSize(float strokeSize) {
		this.strokeSize = strokeSize;
	}
		
	/**
	 * Classifies a segment's role; PROFILE_CUTOUT, PROFILE_INCOMING and PROFILE_OUTGOING count as
	 * profile but not as cutout or bend. Each predicate's default branch is reached only if a
	 * constant has no case there; it logs and answers true.
	 */
	public static enum SEG_TYPE {
		PROFILE, CUTOUT, BENDSEG, INCOMING, OUTGOING, PROFILE_CUTOUT, PROFILE_INCOMING, PROFILE_OUTGOING, NONE;
		
			public boolean isProfileSegment() {
				switch (this) {
					case PROFILE:
						return true;
					case CUTOUT:
						return false;
					case BENDSEG:
						return false;
					case INCOMING:
						return false;
					case OUTGOING:
						return false;
					case PROFILE_CUTOUT:
						return true;
					case PROFILE_INCOMING:
						return true;
					case PROFILE_OUTGOING:
						return true;
					case NONE:
						return false;
					default:
						Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
						return true;
				}
			}
			
			/**
			 * Only plain CUTOUT answers true; PROFILE_CUTOUT answers false here and is reported by
			 * isProfileCutoutSegment instead.
			 */
			public boolean isCutoutSegment(){
				switch (this) {
					case PROFILE:
						return false;
					case CUTOUT:
						return true;
					case BENDSEG:
						return false;
					case INCOMING:
						return false;
					case OUTGOING:
						return false;
					case PROFILE_CUTOUT:
						return false;
					case PROFILE_INCOMING:
						return false;
					case PROFILE_OUTGOING:
						return false;
					case NONE:
						return false;
					default:
						Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
						return true;
				}
			}
			
			public boolean isProfileCutoutSegment(){
				switch (this) {
					case PROFILE:
						return false;
					case CUTOUT:
						return false;
					case BENDSEG:
						return false;
					case INCOMING:
						return false;
					case OUTGOING:
						return false;
					case PROFILE_CUTOUT:
						return true;
					case PROFILE_INCOMING:
						return false;
					case PROFILE_OUTGOING:
						return false;
					case NONE:
						return false;
					default:
						Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
						return true;
				}
			}
			
			/**
			 * The PROFILE_INCOMING and PROFILE_OUTGOING variants are not bends, unlike plain
			 * INCOMING and OUTGOING.
			 */
			public boolean isBendSegment() {
				switch (this) {
					case PROFILE:
						return false;
					case CUTOUT:
						return false;
					case BENDSEG:
						return true;
					case INCOMING:
						return true;
					case OUTGOING:
						return true;
					case PROFILE_CUTOUT:
						return false;
					case PROFILE_INCOMING:
						return false;
					case PROFILE_OUTGOING:
						return false;
					case NONE:
						return false;
					default:
						Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
						return true;
				}
			}

			/**
			 * NONE prints as the empty string, so it adds nothing to any label built from it.
			 */
			@Override
			public String toString() {
				switch (this) {
					case PROFILE:
						return "ProfileSeg";
					case CUTOUT:
						return "CutoutSeg";
					case BENDSEG:
						return "BendSeg";
					case INCOMING:
						return "Incoming";
					case OUTGOING:
						return "Outgoing";
					case PROFILE_CUTOUT:
						return "Profile-Cutout";
					case PROFILE_INCOMING:
						return "Profile-Incoming";
					case PROFILE_OUTGOING:
						return "Profile-Outgoing";
					case NONE:
						return "";
					default:
						Logger.getInstance().addEntry("error", "New SEG_TYPE was added and not filled in.");
						return "";
				}
			}			
		}
	/**
	 * Left null by the no-arg constructor and the two-point constructor, so every reader checks
	 * for null. Being transient, Java serialization does not keep it.
	 */
	protected transient SEG_TYPE segType;
	
	/**
	 * Every constructor except the copy constructor starts this at NONE; the copy constructor
	 * takes the source's value.
	 */
	protected SolidPathSegment.VIEW_SEGMENT_TYPE viewSegType;
	
	/**
	 * A fresh random UUID per construction. The copy constructor and clone keep the source's id,
	 * so copies share it.
	 */
	protected String id;
	
	/**
	 * @return the parentSegment
	 */
	public PathSegment getParent() {
		return parent;
	}

	/**
	 * @param parentSegment the parentSegment to set
	 */
	public void setParent(PathSegment parentSegment) {
		this.parent = parentSegment;
	}

	/**
	 * @return the segType
	 */
	public SEG_TYPE getSegType() {
		return segType;
	}

	/**
	 * @param segType the segType to set
	 * also updates the parent
	 */
	public void setSegType(SEG_TYPE segType) {
		// Writing the type through to the parent keeps the relative segment and this absolute form
		// reporting the same role.
		this.segType = segType;
		if( getParent() != null ){
			getParent().setSegType( segType );
		}
		
	}
	
	/**
	 * A null type never matches, not even a null argument.
	 */
	public boolean isSegmentOfType( SEG_TYPE type ){
		if( getSegType() != null ){
			return ( getSegType() == type );
		} else
			return false;
	}

	/**
	 * @return the viewSegType
	 */
	public SolidPathSegment.VIEW_SEGMENT_TYPE getViewSegType() {
		return viewSegType;
	}

	/**
	 * @param viewSegType the viewSegType to set
	 */
	public void setViewSegType(SolidPathSegment.VIEW_SEGMENT_TYPE viewSegType) {
		this.viewSegType = viewSegType;
	}

	/**
	 * @return the id
	 */
	public String getID() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setID(String id) {
		this.id = id;
	}

	private Thing2D parentThing2D;
	
	/**
	 * @return the parentThing2D
	 */
	public Thing2D getParentThing2D() {
		return parentThing2D;
	}

	/**
	 * @param parentThing2D the parentThing2D to set
	 */
	public void setParentThing2D(Thing2D parentThing2D) {
		this.parentThing2D = parentThing2D;
	}

	/**
	 * @return the mid
	 */
	public double[] getMid() {
		return mid;
	}

	/**
	 * @param set mid to the first two coordinates of the passed array
	 */
	public void setMid(double[] mid) {
		// Copies only x and y, dropping any third coordinate. setMid3D instead stores the caller's
		// array itself, so later changes by the caller show through.
		this.mid = Arrays.copyOf(mid, 2);
	}
	
	/**
	 * @param set mid to passed array
	 */
	public void setMid3D(double[] mid) {
		this.mid = mid;
	}	
	/**
	 * @return the intersections
	 */
	public List<double[]> getIntersections() {
		return intersections;
	}
	
	/**
	 * True once any intersection has been recorded via addIntersection, addAllIntersections or
	 * findIntersections.
	 */
	public boolean hasIntersections() {
		return !intersections.isEmpty();
	}

	/**
	 * @param intersections the intersections to set
	 */
	public void setIntersections(List<double[]> intersections) {
		this.intersections = intersections;
	}
	
	public void clearIntersections(){
		intersections.clear();
	}

	/**
	 * @return the start
	 */
	public double[] getStart() {
		return start;
	}

	/**
	 * @param set start to first two coordinates of passed array
	 */
	public void setStart(double[] start) {
		// Keeps only x and y. setStart3D stores the given array by reference with all its
		// coordinates.
		this.start = Arrays.copyOf(start, 2);
		
	}

	/**
	 * @param set start to passed array
	 */
	public void setStart3D(double[] start) {
		this.start = start;
	}
	
	/**
	 * @return the end
	 */
	public double[] getEnd() {
		return end;
	}

	/**
	 * @param set end to first two coordinates of passed array
	 */
	public void setEnd(double[] end) {
		this.end = Arrays.copyOf(end, 2);
	}

	/**
	 * @param set end to passed array
	 */
	public void setEnd3D(double[] end) {
		this.end = end;
	}
	
	/**
	 * Leaves both ends null; getters then return null and anything that reads them will fail until
	 * new ends are set.
	 */
	public void clearEndPoints(){
		this.start = null;
		this.end = null;
	}

	/**
	 * Skips a point equal in 2D to one already stored, so repeated intersection runs do not pile
	 * up copies.
	 */
	public void addIntersection( double[] pt ){
		if( !hasDuplicateIntersection( pt )){
			intersections.add(pt);
		}
	}
	
	public void addAllIntersections( List<double[]> pts ){
		for( double[] pt : pts ){
			if( !hasDuplicateIntersection( pt )){
				intersections.add(pt);
			}
		}
	}

	/**
	 * Linear scan comparing x and y only with VecMath.equal2D.
	 */
	public boolean hasDuplicateIntersection( double[] pt ){
		for( double[] intersection : intersections ){
			if( VecMath.equal2D( intersection, pt )){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Endpoints and mid stay null and segType stays null until set; only the list, view type and
	 * id are ready.
	 */
	public PathSegmentAbsolute(){
		this.start = null;
		this.end = null;
		this.mid = null;
		this.parent = null;
		this.parentThing2D = null;
		this.intersections = new ArrayList<>();
		this.viewSegType = SolidPathSegment.VIEW_SEGMENT_TYPE.NONE;
		this.id = UUID.randomUUID().toString();
	}	
		
	/**
	 * Copies the first two coordinates of each end, then snaps near-zero values, so the caller's
	 * arrays are not changed.
	 */
	public PathSegmentAbsolute( double[] start, double[] end ){
		this.start = Arrays.copyOf(start, 2);
		this.end = Arrays.copyOf(end, 2);
		checkIfEndPointsCloseToZero();
		this.parent = null;
		this.parentThing2D = null;
		this.intersections = new ArrayList<>();
		this.viewSegType = SolidPathSegment.VIEW_SEGMENT_TYPE.NONE;
		this.id = UUID.randomUUID().toString();
	}
	
	public PathSegmentAbsolute( double[] start, double[] end, SEG_TYPE segType ){
		this.start = Arrays.copyOf(start, 2);
		this.end = Arrays.copyOf(end, 2);
		this.segType = segType;
		checkIfEndPointsCloseToZero();
		this.parent = null;
		this.parentThing2D = null;
		this.intersections = new ArrayList<>();
		this.viewSegType = SolidPathSegment.VIEW_SEGMENT_TYPE.NONE;
		this.id = UUID.randomUUID().toString();
	}

	/**
	 * Maps the parent's local origin and its end point into absolute coordinates, then snaps those
	 * new arrays near zero.
	 */
	public PathSegmentAbsolute( PathSegment parent ) {
		this.parent = parent;
		this.segType = parent.getSegType();
		this.start = parent.fromSegmentLocalCoords( new double[] { 0, 0 });
		this.end = parent.fromSegmentLocalCoords( parent.getEnd().getDPoint() );
		checkIfEndPointsCloseToZero();
		this.parentThing2D = null;
		this.intersections = new ArrayList<>();
		this.viewSegType = SolidPathSegment.VIEW_SEGMENT_TYPE.NONE;
		this.id = UUID.randomUUID().toString();
	}
	
	public PathSegmentAbsolute( double[] start, double[] end, PathSegment parent ){
		this.parent = parent;
		this.segType = parent.getSegType();
		this.start = Arrays.copyOf( start, 2 );
		this.end = Arrays.copyOf( end, 2 );
		checkIfEndPointsCloseToZero();
		this.parentThing2D = null;
		this.intersections = new ArrayList<>();
		this.viewSegType = SolidPathSegment.VIEW_SEGMENT_TYPE.NONE;
		this.id = UUID.randomUUID().toString();
	}
	
	/**
	 * The parent is copied and reattached to the source parent's own parent, but start and end are
	 * the source's very arrays. Snapping near-zero values therefore also changes the source. mid
	 * is not taken, and the new intersection list holds the same point arrays.
	 */
	public PathSegmentAbsolute( PathSegmentAbsolute PathSegmentAbsolute ) {
		this.parent = PathSegmentAbsolute.getParent().copy();
		this.parent.setParent( PathSegmentAbsolute.getParent().getParent() );
		this.segType = PathSegmentAbsolute.getSegType();
		this.start = PathSegmentAbsolute.getStart();
		this.end = PathSegmentAbsolute.getEnd();
		checkIfEndPointsCloseToZero();
		this.intersections = new ArrayList<>( PathSegmentAbsolute.getIntersections() );
		this.parentThing2D = PathSegmentAbsolute.getParentThing2D();
		this.viewSegType = PathSegmentAbsolute.viewSegType;
		this.id = PathSegmentAbsolute.id;
	}
	
	/**
	 * Snaps any coordinate with magnitude under 1e-11 to exactly 0.0. For example, 3e-12 and -0.0
	 * both become 0.0, while 2e-11 is kept.
	 */
	private void checkIfEndPointsCloseToZero() {
		if( Math.abs( start[0] ) < 1e-11 ){
			start[0] = 0.0d;
		}
		if( Math.abs( start[1] ) < 1e-11 ){
			start[1] = 0.0d;
		}
		if( Math.abs( end[0] ) < 1e-11 ){
			end[0] = 0.0d;
		}
		if( Math.abs( end[1] ) < 1e-11 ){
			end[1] = 0.0d;
		}
	}

	//---angles in degrees [0,360]---------------
	
	// calculates angle between the two segments 
	// (the mod 360 version) 
	public Double calcAngleMod360(PathSegmentAbsolute that) {
		try {
			double[] vThis = this.reverse().getTangentVec(this.reverse().getEnd());
			double[] vThat = that.getTangentVec(that.getEnd());
			double thetaThis = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(vThis)), true);
			double thetaThat = Conversions.mod360(Math.toDegrees(VecMath.angle2DRadians(vThat)), true);
			return Conversions.mod360(thetaThis-thetaThat);
			
		} catch (PointNotOnPathSegmentException ex) {
			Logger.getInstance().addEntry("silly", new Object() {
			}.getClass().getEnclosingClass().getCanonicalName(), new Object() {
			}.getClass().getEnclosingMethod().getName(), "should never get this here!");

		}
		// Reached only after the tangent lookup throws; NaN lets callers detect the failure.
		return Double.NaN;
	}
	
	// returns value in degrees + or - but not mod 360
	// but the angle between the segments
	
	public Double calcAngle(PathSegmentAbsolute that) {
		try {
			double[] vThis = this.reverse().getTangentVec(this.reverse().getEnd());
			double[] vThat = that.getTangentVec(that.getEnd());
			double thetaThis = Math.toDegrees(VecMath.angle2DRadians(vThis));
			double thetaThat = Math.toDegrees(VecMath.angle2DRadians(vThat));
			return (thetaThis-thetaThat);
			
		} catch (PointNotOnPathSegmentException ex) {
			Logger.getInstance().addEntry("silly", new Object() {
			}.getClass().getEnclosingClass().getCanonicalName(), new Object() {
			}.getClass().getEnclosingMethod().getName(), "should never get this here!");

		}
		return Double.NaN;
	}
	
	//----------------------------------------------------------
	
	
	public boolean isIncidentWith( PathSegmentAbsolute next ){
		return VecMath.equalVectors( this.getEnd(), next.getStart() );
	}
	
	/**
	 * The mid point is added even when it is null, so callers may get a null entry.
	 */
	public List<double[]> getImportantPoints(){
		List<double[]> points = new ArrayList<>();
		points.add( this.getStart() );
		points.add( this.getMid() );
		points.add( this.getEnd() );
		return points;
	}
	
	/**
	 * equals already calls approxEquals with 1e-8, so both tests are the same check.
	 */
	public boolean duplicates( PathSegmentAbsolute seg ){
		if( this.equals( seg ) || this.approxEquals(seg,1e-8)){
			return true;
		}
		return false;
	}
	
	public boolean isInArea( Area a ) {
		return isInArea(a, Constants.eps);
	}

	/**
	 * Subtracts the area from a small square around the mid point. An empty remainder means the
	 * square lies wholly inside. A tangent failure at mid is logged and reported as not inside.
	 */
	public boolean isInArea( Area a, double tolerance ) {
		try {
			Area area = getRectAreaAtMidPoint(tolerance);
			area.subtract(a);
			if( area.isEmpty() ){
				return true;
			} 
			return false;
		} catch( PointNotOnPathSegmentException ex ){
			Logger.getInstance().addEntry("debug", ex.getMessage() );
			return false;
		}
		
	}
	
	/**
	 * Java applies rotate then translate so that a point is shifted by the anchor, then rotated by
	 * theta about (eps, eps). Pre-rotating the anchor by −theta cancels that, leaving a square of
	 * side 2*eps centred exactly on mid and aligned with the tangent. For example, with eps=1,
	 * mid=(5,0) and theta=0, the result is [4,6]×[-1,1].
	 */
	public Area getRectAreaAtMidPoint( double eps ) throws PointNotOnPathSegmentException{
		
		double width = 2*eps; // input width is half of total
		Rectangle2D.Double rect = new Rectangle2D.Double(0,0,width,width);
		// rotation angle
		double[] v = getTangentVec(getMid());
		double theta = VecMath.angle2DRadians(v);
		
		// find a point for the rectangle to be anchored at
		double[] anchor = VecMath.add(getMid(), new double[]{-eps,-eps});  // bottom left corner of rect
		anchor = VecMath.apply2DRotationRadians( -theta, anchor );
		
		// create the area to check
		Area area = new Area(rect);
		AffineTransform at = new AffineTransform();
		at.rotate( theta, rect.x+0.5d*rect.width, rect.y+0.5d*rect.height);
		at.translate( anchor[0], anchor[1] );
		area.transform( at );

		return area;
		
	}
	/**
	 * True as soon as one area fully covers the midpoint square; an empty list gives false.
	 */
	public boolean isInAreas( List<Area> areas ) {
		for( Area a : areas ){
			if( isInArea(a) ) return true;
		}	
		return false;
	}	
	
	public boolean isInAreas( List<Area> areas, double eps ) {
		for( Area a : areas ){
			if( isInArea(a, eps) ) return true;
		}	
		return false;
	}
	
	/**
	 * Axis-aligned square of side 2*ep around mid; any touch with the area counts, unlike
	 * isInArea, which needs full cover.
	 */
	public boolean intersects( Area a ){
		double x = getMid()[0]-ep;
		double y = getMid()[1]-ep;
		double width = 2*ep;
		Rectangle2D.Double rect = new Rectangle2D.Double(x,y,width,width);
		if( a.intersects( rect ) ) return true;
		return false;
	}
	
	/**
	 * The square is cut by the area. An empty remainder means it lies inside, and an unchanged
	 * remainder, compared geometrically by Area.equals, means it lies outside. Only a partial cut
	 * means the mid point sits on the area's edge.
	 */
	public boolean isOnBoundary( Area a ){
		// This could be a bit slow if we do it a lot because we make a new area each time
		double x = getMid()[0]-ep;
		double y = getMid()[1]-ep;
		double width = 2*ep;
		Rectangle2D.Double rect = new Rectangle2D.Double(x,y,width,width);
		Area a1 = new Area( rect );
		Area a2 = new Area( a1 ); // copy constructor!
		a2.subtract(a);
		if( a2.isEmpty() || a2.equals(a1) ) return false;
		else return true;
	}
	
	public boolean isOnBoundary( List<Area> areas ){
		for( Area a : areas ){
			if( isOnBoundary(a) ) return true;
		}
		return false;
	}
	
	/**
	 * More than one shared point is read as overlap. It runs findIntersections, so it also records
	 * points in both segments' lists.
	 */
	public boolean hasOverlap( PathSegmentAbsolute that ){
		return (this.findIntersections(that).size() > 1);
	}
	
	/**
	 * A segment whose path length is within 1e-8 of zero counts as empty; pathLength gives 0 on
	 * failure, so failures also count as empty.
	 */
	public boolean isEmpty(){
		return ScalarMath.isZero(this.pathLength(),1e-8);
	}
	
	/**
	 * True only when both have the same runtime class.
	 */
	public boolean canCombineWith( PathSegmentAbsolute other ){
		Class c = getClass();
		Class C = other.getClass();
		return ((c.equals(C)) && ((c.getName()).equals(C.getName())));
	}
	
	// should have tighter tolerance 
	public boolean approxEquals(PathSegmentAbsolute that, double tolerance) {
		if (that == null || getClass() != that.getClass()) {
			return false;
		} else
			return (VecMath.equalVectors(this.getStart(), that.getStart(),tolerance) && VecMath.equalVectors(
					this.getEnd(), that.getEnd(),tolerance));
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null || getClass() != obj.getClass()) {
			return false;
		} else {
			final PathSegmentAbsolute other = (PathSegmentAbsolute) obj;
			return approxEquals(other,1e-8);
		}
	}


	/**
	 * A constant hash keeps hashing consistent with the tolerance-based equals, which no
	 * coordinate hash could. Hash collections of segments then fall back to scanning every entry.
	 */
	@Override
	public int hashCode() {
		return 5;
	}
	
	/**
	 * Only start and end are mapped, and only x and y of the result are kept; clearing first and
	 * then setStart/setEnd store fresh two-element arrays.
	 */
	public void applyTransformsToSegment(List<? extends Transform3D> transforms) {
		double[] s = VecMath.applyTransformsToVector(transforms, this.getStart());
		double[] e = VecMath.applyTransformsToVector(transforms, this.getEnd());
		this.clearEndPoints();
		this.setStart(new double[]{s[0], s[1]});
		this.setEnd(new double[]{e[0], e[1]});
	}
	
	public void applyTransformsToSegmentReverseOrder(List<? extends Transform3D> transforms) {
		double[] s = VecMath.applyTransformsToVectorReverseOrder(transforms, this.getStart());
		double[] e = VecMath.applyTransformsToVectorReverseOrder(transforms, this.getEnd());
		this.clearEndPoints();
		this.setStart(new double[]{s[0], s[1]});
		this.setEnd(new double[]{e[0], e[1]});
	}
	
	public void applyInverseTransformsToSegment(List<? extends Transform3D> transforms) {
		double[] s = VecMath.applyInverseTransformsToVector(transforms, this.getStart());
		double[] e = VecMath.applyInverseTransformsToVector(transforms, this.getEnd());
		this.clearEndPoints();
		this.setStart(new double[]{s[0], s[1]});
		this.setEnd(new double[]{e[0], e[1]});
	}
	
	
	public abstract void projectOnto( Plane plane );
	public abstract void projectOntoSubspace( Subspace2D subspace  );
	public abstract void recalcMid();
	public abstract PathSegmentAbsolute copy();
	public abstract void translateBy(double[] offset);
	public abstract void reflectX();
	public abstract void reflectY();
	public abstract double areaContribution();
	public abstract PathSegment makeRelativeSegment( Parser parse );
	public abstract LineSegmentAbsolute getTangentLine( double[] fromPoint ) throws PointNotOnPathSegmentException;
	public abstract double getTangentSlope(double[] point) throws PointNotOnPathSegmentException;
	public abstract double[] getTangentVec(double[] point) throws PointNotOnPathSegmentException;
	public abstract double[] getGradientVec(double[] point) throws PointNotOnPathSegmentException;

	/**
	 * This base version accepts only points within 1e-10 of start or end.
	 */
	public boolean isOnPathSegment(double[] point) {
		return isOnPathSegment(point, 1e-10);
	}

	public boolean isOnPathSegment(double[] point, double tolerance) {
		return VecMath.equal2D(point, start, tolerance)
				|| VecMath.equal2D(point, end, tolerance);
	}

	public static boolean isOnPathSegments(PathSegmentAbsolute seg1, PathSegmentAbsolute seg2,
			double[] pt) {
		return seg1.isOnPathSegment(pt) && seg2.isOnPathSegment(pt);
	}

	public static boolean isOnPathSegments(PathSegmentAbsolute seg1, PathSegmentAbsolute seg2,
			double[] pt, double tolerance) {
		return seg1.isOnPathSegment(pt, tolerance) && seg2.isOnPathSegment(pt, tolerance);
	}
	
	/**
	 * An empty list returns true because no point fails.
	 */
	public boolean isOnPathSegment(List<double[]> points) {
		for (double[] point : points) {
			if (false == isOnPathSegment(point)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * True when this end equals that start and this start equals that end in 2D; a different
	 * runtime class is rejected at once.
	 */
	public boolean isReverseOf(PathSegmentAbsolute that) {
		if (that == null || getClass() != that.getClass()) { // not much chance of this
															// being right on the first
															// one if they don't even have
															// the same class
			return false;
		} else {
			if (VecMath.equal2D(this.getEnd(), that.getStart())) {
				if (VecMath.equal2D(this.getStart(), that.getEnd())) {
					return true;
				}
				return false;
			} else {
				return false;
			}
		}
	}

	public abstract PathSegmentAbsolute reverse();
	
	/**
	 * Length up to the end point; if the end is rejected, the failure is logged and 0 is returned.
	 */
	public double pathLength() {
		double pathLength = 0.0d;
		try {
			pathLength = pathLengthTo(getEnd());
		} catch (PointNotOnPathSegmentException ex) {
			Logger.getInstance().addEntry("silly", "what happened, the end of a path segment should always lie on the segment!");
		}
		return pathLength;
	}

	public abstract double pathLengthTo(double[] ptOnPathSegment) throws PointNotOnPathSegmentException;
	public abstract void rotate(double angle);// works in place... always
	public abstract SegmentInfo breakSegmentAtIntersections( List<double[]> intersections );
	public abstract List<PathSegmentAbsolute> getSegmentsBetweenIntersections(List<double[]> intersections);
	public abstract void addShapeToGeneralPath( GeneralPath gp );
	public abstract GeneralPath makeGeneralPath();

	/**
	 * super.clone copies fields shallowly, so arrays are then replaced by fresh x,y copies and the
	 * intersection list is rebuilt from point copies. The parent and parentThing2D stay shared
	 * with the original, and setSegType also writes the type to that shared parent.
	 */
	@Override
	public PathSegmentAbsolute clone() throws CloneNotSupportedException {
	   PathSegmentAbsolute pathSegmentAbsolute = (PathSegmentAbsolute) super.clone();
       if( start != null )
           pathSegmentAbsolute.setStart( new double[] { start[0], start[1] });
       if( end != null )
           pathSegmentAbsolute.setEnd( new double[] { end[0], end[1] });
       if( mid != null )
           pathSegmentAbsolute.setMid( new double[] { mid[0], mid[1] });
       if( segType != null)
           pathSegmentAbsolute.setSegType( segType );
       if( parent != null )
       	pathSegmentAbsolute.setParent( parent );
       if( parentThing2D != null )
       	pathSegmentAbsolute.setParentThing2D( parentThing2D );
       // "deep copy" intersection list
       pathSegmentAbsolute.setIntersections( new ArrayList<double[]>() );
       for( double[] intersection : intersections )
       	pathSegmentAbsolute.addIntersection( new double[] { intersection[0], intersection[1] } );
       return pathSegmentAbsolute;
	}	   

	/**
	 * Restores by sharing the other object's arrays and list rather than copying. viewSegType, id,
	 * highlight, strokeSize and traversed are left as they are.
	 */
	@Override
	public void unClone(Object o){
		assert o instanceof PathSegmentAbsolute : "Trying to unclone a PathSegmentAbsolute from a non-PathSegmentAbsolute";
		PathSegmentAbsolute pathSegmentAbsolute = (PathSegmentAbsolute) o;
		// shallow copy
		start = pathSegmentAbsolute.getStart();
		end = pathSegmentAbsolute.getEnd();
		mid = pathSegmentAbsolute.getMid() ;
		segType = pathSegmentAbsolute.getSegType();
		parent = pathSegmentAbsolute.getParent();
		intersections = pathSegmentAbsolute.getIntersections();
		parentThing2D = pathSegmentAbsolute.getParentThing2D();
	}	

	/**
	 * The layer options and display strategy are ignored; drawing always goes through draw2D.
	 */
	@Override
	public void draw(Graphics2D g, LayerDrawOptions options, DisplayStrategy displayStrategy) {
		this.draw2D(g);
	}

	/**
	 * Fills rather than strokes the rebuilt path, blue when highlighted and magenta otherwise.
	 */
	public void draw2D(Graphics2D g) {
		if (isHighlight()) {
			g.setColor(Color.BLUE);
		} else {
			g.setColor(Color.MAGENTA);
		}
		
		// draw the path segment
		GeneralPath gp = getGeneralPath();
		g.fill(gp);
		
	}
	
	/**
	 * Uses whatever colour the Graphics2D already has; fill false strokes the outline.
	 */
	public void draw2D(Graphics2D g, boolean fill) {
		
		GeneralPath gp = getGeneralPath();
		
		if (fill) {
			g.fill(gp);
		} else {
			g.draw(gp);
			
		}
	}
	
	
	public VecMath.MONOTONICITY calcMonotonicity() {
		return VecMath.monotonicity2D(getStart(), getEnd());
	}

	// this is max 2 intersections for a conic
	public List<double[]> getPointsAtX(double d) {
		Conic C1 = makeConic();
		Conic C2 = new Line(Double.POSITIVE_INFINITY, Double.NaN, d, 0d);
		IntersectionInfo intersectionInfo = C1.findIntersections(C2);
		List<double[]> intersectionPoints = new ArrayList<double[]>();
		if (intersectionInfo.getIntersectionType() == IntersectionInfo.INTERSECTION_TYPE.OVERLAP) {
			intersectionPoints.add(getStart());
			intersectionPoints.add(getEnd());
			return intersectionPoints;
		} else {
			for( double[] intersection : intersectionInfo.getDIntersections()){
				if( !Double.isNaN( intersection[0]) && !Double.isNaN( intersection[1])){ // don't include NaN pts
					if(isOnPathSegment(intersection)) {
						intersectionPoints.add(intersection);
					}
				}
			}
		}
		return intersectionPoints;
	}

	/**
	 * Same steps as getPointsAtX, but the Line is built from c.
	 */
	public List<double[]> getPointsAtY(double c) {
		Conic C1 = makeConic();
		Conic C2 = new Line(0d, c, 0d, c);
		IntersectionInfo intersectionInfo = C1.findIntersections(C2);
		List<double[]> intersectionPoints = new ArrayList<double[]>();
		if (intersectionInfo.getIntersectionType() == IntersectionInfo.INTERSECTION_TYPE.OVERLAP) {
			intersectionPoints.add(getStart());
			intersectionPoints.add(getEnd());
			return intersectionPoints;
		} else {
			for( double[] intersection : intersectionInfo.getDIntersections()){
				if( !Double.isNaN( intersection[0]) && !Double.isNaN( intersection[1])){ // don't include NaN pts
					if(isOnPathSegment(intersection)) {
						intersectionPoints.add(intersection);
					}
				}
			}
		}		
		return intersectionPoints;
	}

	// returns the intersection info for this path segment and the other conic
	public IntersectionInfo getIntersectionInfo(PathSegmentAbsolute that) {
		Conic C1 = this.makeConic();
		Conic C2 = that.makeConic();
		return C1.findIntersections(C2);
	}
 
	/**
	 * The overlap case is delegated to getIntersectionsFromOverlap and records nothing in either
	 * list. Otherwise each non-NaN point within 0.0001 of both segments goes into the returned
	 * list unconditionally. It is stored in each segment's own list only if not already there.
	 */
	public List<double[]> findIntersections(PathSegmentAbsolute that) {

		// get intersection info
		IntersectionInfo intersectionInfo = getIntersectionInfo(that);

		// see if there's an overlap
		if( intersectionInfo.getIntersectionType() == IntersectionInfo.INTERSECTION_TYPE.OVERLAP){
			return getIntersectionInfoFromOverlap(that).getDIntersections();
		}
		
		// no overlap ( or overlap of single point )
		// add an intersection point in each case, no duplicates
		// [in case of duplicate the one from the first path seg is used]
		List<double[]> intersectionPoints = new ArrayList<double[]>();
		for( double[] intersection : intersectionInfo.getDIntersections() ) { // could be more than 2 in this case
			if( !Double.isNaN( intersection[0]) && !Double.isNaN( intersection[1])){ // don't include NaN pts
				if( isOnPathSegments(this, that, intersection, 0.0001 ) ) { // make sure the intersection is on both path segments
					addToIntersectionLists( that, intersectionPoints, intersection );
				}
			}
		}
		return intersectionPoints;
	}
	
	// when segments overlap.  Return in original order of this then that
	public IntersectionInfo getIntersectionInfoFromOverlap( PathSegmentAbsolute that) {
		return new IntersectionInfo( getIntersectionsFromOverlap(that), IntersectionInfo.INTERSECTION_TYPE.OVERLAP );
	}

	public abstract List<double[]> getIntersectionsFromOverlap( PathSegmentAbsolute that );
	
	public abstract double[] getPointAlongSegment( double pctAlong );
	
	// add intersection to both path segments' intersection list and to the list of
	// intersections for a projection
	//
	// note that the intersection point is guaranteed to be on both path segments
	public void addToIntersectionLists( PathSegmentAbsolute that, List<double[]> intersectionPoints, double[] pt){
		intersectionPoints.add( pt );
		this.addIntersection( pt );
		that.addIntersection( pt );
		
	}
	/**
	 * Calls findIntersections, so a true answer also leaves the points recorded in both segments'
	 * lists.
	 */
	public boolean intersects( PathSegmentAbsolute that ){
		return !this.findIntersections( that ).isEmpty();
	}

	/**
	 * The drag-related Selectable2D members, priority and getShapeForIntersection throw
	 * UnsupportedOperationException, so a segment cannot be dragged.
	 */
	@Override
	public void OnDoneDrag() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Drag createDrag() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public void drag(Drag drag) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Cursor getCursor() {
		return Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
	}

	@Override
	public int getPriority() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public Thing2D getThing2DOfInterest() {
		return null;
	}

	@Override
	public String getHoverObjDisplayName() {
		return this.getClass().getSimpleName();
	}

	/**
	 * Switches draw2D(g) to the blue fill until unHighlight is called.
	 */
	@Override
	public void highlight() {
		this.highlight = true;
	}
	
	@Override
	public boolean isHighlight(){
		return this.highlight;
	}

	@Override
	public void unHighlight() {
		this.highlight = false;
	}
}
