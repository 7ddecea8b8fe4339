package com.melrivel.space;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

public class AreaInterragator
{

	/**
	 * Treats the array as (x, y); any entries past index 1 are ignored.
	 */
	public static boolean containsPt(Area boundary, double[] pt){
		return containsPt(boundary,pt[0],pt[1]);
	}
	public static boolean containsPt(Area boundary, double x, double y){
		return containsPt(boundary,x,y,.001);
	}
	/**
	 * A point counts as inside only if a square of side 2*eps centred on it fits in the boundary,
	 * so a point within eps of the edge is reported outside. The default eps .001 tests a 0.002
	 * square.
	 */
	public static boolean containsPt(Area boundary, double x, double y, double eps){
		x-=eps;
		y-=eps;
		double width = 2*eps;
		Rectangle2D.Double rect = new Rectangle2D.Double(x,y,width,width);
		return boundary.contains(rect);
	}
	public static boolean outsideBoundary(Area boundary, Thing2D t)
	{	
		Area thingArea = t.getAbsoluteArea();
		// intersect changes thingArea in place.
		thingArea.intersect(boundary);
		
		//if nothing is left then the thing lies entirely outside the boundary
		return thingArea.isEmpty();
	}
	/**
	 * checks not to see if the object is outside the boundary but if it
	 * intersects the boundary
	 * @param boundary
	 * @param t
	 * @return
	 */
	public static boolean intersectsBoundary(Area boundary, Thing2D t)
	{
		Area thingArea = t.getAbsoluteArea();
		// True when any part of the thing lies outside the boundary.
		thingArea.subtract(boundary);
		
		//if the subtraction left something then it must have intersected
		//the boundary
		return !thingArea.isEmpty();
	}
	/**
	 * checks that the thing lies completely within the boundary
	 */
	public static boolean insideBoundary(Area boundary,Thing2D t)
	{
		// Runs first, so a thing with an empty area returns false.
		if(outsideBoundary(boundary,t))
			return false;
		if(intersectsBoundary(boundary,t))
			return false;
		return true;
	}
}
