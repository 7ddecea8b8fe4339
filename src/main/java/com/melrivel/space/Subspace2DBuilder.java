package com.melrivel.space;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.SolidEdgeTypeStruct;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Subspace2DBuilder {

	//*******************************************************************************/
	//** build subspaces with special methods that take parts and bends into account ...

	//*******************************************************************************/

	/**
	 * 
	 * Builds an orientation representation for a bend...
	 * 
	 * The orientation is modified by the orientation transforms of the seam when the bend is its parent ...
	 * 
	 * @param seam
	 * @param bend
	 * @param edgeType
	 * @return 
	 */
	
public static Plane2D makeEditorFrontOnPlane2DForBend( Seam seam, PathBend bend, Solid.EDGE_TYPE edgeType ){

		List<Transform3D> transforms;
		double[] v1;
		double[] n;
		
		// Seam orientation transforms are applied, in list order, only when the bend is the seam's
		// parent. They act on the child face's normal. Otherwise the parent face's normal is used
		// as is.
		if( seam.isParent(bend) ){

			// if the parent of the seam is the bend ...
			// then we have to deal with all the transforms (and their sequencing, 
			// because a rotation would modify the orientation ...

			transforms = seam.getOrientationTransform3Ds( Connectable.CONNECTION_TYPE.AS_IS );
			Face face2 = (Face) seam.getChild();
			n = face2.getNormalVector(edgeType);

		} else {

			// otherwise no transforms are applied ...
			
			transforms = new ArrayList<>();
			Face face1 = (Face) seam.getParent();
			n = face1.getNormalVector(edgeType);
		}

		// Up starts at +y and goes through the same transforms as n, so the two stay consistent.
		double[] v2 = new double[]{ 0, 1, 0 }; // you know it's vertical in the plane of the bend

		for( Transform3D transform : transforms ){
			n = transform.applyToVector(n);
			v2 = transform.applyToVector(v2);
		}

		// Swapping the cross operands reverses v1. The bottom side therefore gets the opposite
		// horizontal axis, viewed from its own side.
		if( edgeType == Solid.EDGE_TYPE.BOTTOM ){
			v1 = VecMath.cross(n, v2);
		} else {
			v1 = VecMath.cross(v2, n);
		}
		
		return new Plane2D(v1, v2);
	}

	//*******************************************************************************/

	/*
	Builds the subspace of a face with its up direction and normal ascended to assembly view coordinates ...
	*/

	public static Subspace2D makeSubspace2DForFaceInAssemblyViewCoords( Face face, Solid.EDGE_TYPE edgeType ){
		
		// Up and normal are both ascended to assembly view before the left axis is built from
		// them.
		double[] v2 = new double[]{ 0, 1 };
		
		Assembly a = face.getParentAssembly();
		v2 = CoordinateChangeFactory.ascendOrientationToAssemblyView(v2, face, a, Connectable.CONNECTION_TYPE.AS_IS );
			
		double[] n = CoordinateChangeFactory.ascendOrientationToAssemblyView(face.getNormalVector(edgeType), face, a, Connectable.CONNECTION_TYPE.AS_IS);
		
		double[] v1;
		if( edgeType == Solid.EDGE_TYPE.BOTTOM ){
			v1 = VecMath.cross( n, v2 );
		} else {
			v1 = VecMath.cross( v2, n );
		}
		
		return new Subspace2D(v1, v2);
	}

	//*******************************************************************************/

	/*
	 Builds the plane of a face in assembly view coordinates; the left axis is always up x normal ...
	 */
	
	public static Plane2D makePlane2DForFaceInAssemblyViewCoords( Face face, Solid.EDGE_TYPE edgeType  ){

		double[] v2 = new double[]{ 0, 1 };
		
		Assembly a = face.getParentAssembly();
		v2 = CoordinateChangeFactory.ascendOrientationToAssemblyView(v2, face, a, Connectable.CONNECTION_TYPE.AS_IS );

		double[] n = CoordinateChangeFactory.ascendOrientationToAssemblyView( face.getNormalVector(edgeType), face, a, Connectable.CONNECTION_TYPE.AS_IS );
		
		// Unlike the subspace builder, this always uses v2 x n, whatever the edge type.
		double[] v1 = VecMath.cross( v2, n );
		
		return new Plane2D(v1, v2);
	}

	//*******************************************************************************/

	public static Map<SolidEdgeTypeStruct, Plane2D> makePlane2DForFacesInAssemblyViewCoords( Part part ){

		Map<SolidEdgeTypeStruct, Plane2D> solidEdgeTypeToPlaneMap = new HashMap<>();

		for( Face f : ThingInterrogator.getFaces(part) ){
			Subspace2DBuilder.addPlane( solidEdgeTypeToPlaneMap, f, Solid.EDGE_TYPE.BOTTOM );
			Subspace2DBuilder.addPlane( solidEdgeTypeToPlaneMap, f, Solid.EDGE_TYPE.TOP );
			Subspace2DBuilder.addPlane( solidEdgeTypeToPlaneMap, f, Solid.EDGE_TYPE.SIDE );
		}

		return solidEdgeTypeToPlaneMap;
	}

	private static void addPlane( Map<SolidEdgeTypeStruct, Plane2D> solidEdgeTypeToPlaneMap, Face f, Solid.EDGE_TYPE edgeType ){
		SolidEdgeTypeStruct solidEdgeTypeStruct = new SolidEdgeTypeStruct(f, edgeType);
		// Only the first plane per (face, edge type) is kept, matched by SolidEdgeTypeStruct
		// equality. A face listed twice is built once.
		if( !solidEdgeTypeToPlaneMap.containsKey( solidEdgeTypeStruct ) ){
			solidEdgeTypeToPlaneMap.put( solidEdgeTypeStruct, Subspace2DBuilder.makePlane2DForFaceInAssemblyViewCoords(f, edgeType) );
		}
	}

	//*******************************************************************************/
	
	public static Plane2D makePlane2DForDimensionedView( DimensionedView dimensionedView ){

		double[] v2 = dimensionedView.getUpDir();
		
		double[] n = dimensionedView.getNormal();
		
		// Same left-axis convention as the face planes: up x normal.
		double[] v1 = VecMath.cross( v2, n );
		
		return new Plane2D(v1, v2);

	}

}
