package com.melrivel.space;

import com.melrivel.logger.Logger;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.segments.SolidPathSegment;
import com.melrivel.things.solids.segments.SolidViewProfile;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * this class takes a thing2D and gives the centroid of the area on the xy plane
 */
public class CentroidCalculator {
	/**
	 * calculates the centroid of the thing's polygon in root 2D coordinates
	 * @param t
	 * @return
	 */
	public static double[] calculateFor(Thing2D t){
		Polygon polygon = t.getPolygon();
		// Converts the polygon to root coordinates before its vertices are read.
		t.toRoot2DCoords(polygon);
		List<double[]> vertices = polygon.getVertices();
		return calculateFromVertices(vertices);
		}
	/**
	 * Shoelace formula over the closed polygon. Unit square (0,0),(1,0),(1,1),(0,1): cross terms
	 * 0,1,1,0 give area 1; the weighted x sum is 3, and 3/(6*1) = 0.5, so the centroid is (0.5,
	 * 0.5). The signed area makes either winding work. Fewer than three vertices returns (0,0).
	 * Zero area divides by zero. Repeated consecutive points add nothing.
	 */
	private static double[] calculateFromVertices(List<double[]> vertices)
		{
		double[] centroid = {0,0};
		if(vertices.size()>2)
			{
			double areaSum = 0;
			int i=0;
			for(i=0;i<vertices.size()-1; i++)
				{
				double x0 = vertices.get(i)[0];
				double y0 = vertices.get(i)[1];
				double x1 = vertices.get(i+1)[0];
				double y1 = vertices.get(i+1)[1]; 
				
				double temp = (x0*y1 - x1*y0);
				areaSum+= temp;
				//add to the weighted sums of the x and y coordinates.
				centroid = VecMath.add(centroid, new double[]{(x0+x1)*temp,(y0+y1)*temp});
				}//for
			
			//add in the closing edge from the last point back to the first.
			double x0 = vertices.get(i)[0];
			// i was left at the last index by the loop, so this is the closing edge.
			double y0 = vertices.get(i)[1];
			double x1 = vertices.get(0)[0];
			double y1 = vertices.get(0)[1]; 
			
			double temp = (x0*y1 - x1*y0);
			areaSum+= temp;
			centroid = VecMath.add(centroid, new double[]{(x0+x1)*temp,(y0+y1)*temp});
			areaSum*= .5;
			centroid = VecMath.scale(centroid, 1.0/(6.0*areaSum));	
			}
		return centroid;
		}
	/**
	 * Non-faces, and faces without an adjusted profile, log and return the origin.
	 */
	public static double[] calculateFor(Solid solid) {
		if(solid instanceof Face){
			Face f = (Face) solid;
			CompositePath profile = f.getAdjustedProfile();
			if(profile!=null){
				return calculateFor(profile);			
			}
		}
		Logger.getInstance().addEntry("debug","Something went wrong in centroid calculation!");
        return new double[]{0,0};
	   }	
	
	/**
	 * calculates the centroid as 3d; z is the metal thickness unless onBottom
	 * @param solid
	 * @param onBottom
	 * @return
	 */
	public static double[] calculateFor(Solid solid, boolean onBottom) {
		    	// copyOf pads z with 0, so z stays 0 when onBottom is set or there is no metal.
		    	double[] centroid = Arrays.copyOf(calculateFor(solid), 3);
				if(!onBottom&& solid.getMetal()!=null)
					centroid[2] = solid.getMetal().getThickness();
		        return centroid;
	    }
	public static double[] calculateFor(SolidViewProfile profile) {
		    	List<double[]> vertices = new ArrayList<double[]>();
				for(SolidPathSegment segment:profile.getProfile()){
					vertices.addAll(segment.getImportantPoints());
				}
		        return calculateFromVertices(vertices);
	    }
	public static double[] calculateFor(List<PathSegmentAbsolute> segments) {
		    	List<double[]> vertices = new ArrayList<double[]>();
				for(PathSegmentAbsolute segment:segments){
					vertices.addAll(segment.getImportantPoints());
				}
		        return calculateFromVertices(vertices);
	    }
}
