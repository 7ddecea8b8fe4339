package com.melrivel.space;

import com.melrivel.formula.Conversions;
import com.melrivel.utils.Constants;

/**
 * Plane spanned by the basis vectors e1 and e2. Points are expressed as coordinates along them.
 */
public class Subspace2D {

	
	private final static double[] X_AXIS = { 1, 0, 0 };
	private final static double[] Y_AXIS = { 0, 1, 0 };
	private final static double[] Z_AXIS = { 0, 0, 1 };

	protected double[] e1; 
	protected double[] e2; 
	
	
	/**
	 * The default basis is the 2-component unit axes.
	 */
	public Subspace2D() {
		e1 = new double[] { 1, 0 };
		e2 = new double[] { 0, 1 };
	}
	
	/**
	 * The arrays are kept by reference, not copied.
	 */
	public Subspace2D( double[] e1, double[] e2 ){
		this.e1 = e1;
		this.e2 = e2;
	}

	//*******************************************************************************/
	
	public double[] projectOntoNonOrientedSubspace( double[] u ){

		//*** project onto the subspace defined by e1 and e2 ...

		double[] v1 = VecMath.project( u, e1 );
		// The two projections are summed and then flattened to 2D using the plane normal e1 x e2.
		double[] v2 = VecMath.project( u, e2 );
		
		//** flatten the vector to the plane (vector sum would most-likely have a dimension out of the plane)

		double[] n = VecMath.cross( e1, e2 );
		double[] v = VecMath.reduceTo2DByNormal( VecMath.add( v1, v2 ), n );

		return v;
	}
	
	public double[] projectOntoOrientedSubspace( double[] u ){
		
		//*** project onto the subspace aligned along e1 and e2 ...

		double[] v1 = VecMath.project( u, e1 );
		double[] v2 = VecMath.project( u, e2 );
		
		// Signed lengths along e1 and e2, so a point behind an axis gets a negative coordinate.
		double x = VecMath.signedDistanceAlong( e1, v1 );
		double y = VecMath.signedDistanceAlong( e2, v2 );

		return new double[]{ x, y };
	}
	
	//*******************************************************************************/

	public double[] getProjectedWidthVector( double[] widthVector ){
		
		//** widthVector project onto the plane ...
		
		double[] v1 = VecMath.project( widthVector, this.e1 );
		double[] v2 = VecMath.project( widthVector, this.e2 );

		//** region surrounding widthVector projected onto the plane ...
		
		double xMin = Double.POSITIVE_INFINITY;
		double xMax = Double.NEGATIVE_INFINITY;
		double yMin = Double.POSITIVE_INFINITY;
		double yMax = Double.NEGATIVE_INFINITY;
		double zMin = Double.POSITIVE_INFINITY;
		double zMax = Double.NEGATIVE_INFINITY;
		
		// Per-axis extent of the two projections. For example, v1=(2,0,0) and v2=(0,3,0) give
		// (2,3,0). Both projections need 3 components.
		if( xMin > v1[0] ){ xMin = v1[0]; }
		if( xMax < v1[0] ){ xMax = v1[0]; }
		if( xMin > v2[0] ){ xMin = v2[0]; }
		if( xMax < v2[0] ){ xMax = v2[0]; }
		
		if( yMin > v1[1] ){ yMin = v1[1]; }
		if( yMax < v1[1] ){ yMax = v1[1]; }
		if( yMin > v2[1] ){ yMin = v2[1]; }
		if( yMax < v2[1] ){ yMax = v2[1]; }
		
		if( zMin > v1[2] ){ zMin = v1[2]; }
		if( zMax < v1[2] ){ zMax = v1[2]; }
		if( zMin > v2[2] ){ zMin = v2[2]; }
		if( zMax < v2[2] ){ zMax = v2[2]; }
		
		//*** widthVector ...
		
		return new double[]{ xMax-xMin, yMax-yMin, zMax-zMin };
	}
	
	//*******************************************************************************/
	
	public boolean hasFlipX(){
		
		// The result is true when reducing the x-direction angle modulo 180 differs from modulo
		// 360, meaning it lies in the other half-turn. The eps check absorbs rounding.
		double[] n = VecMath.cross(e1, e2); // e1 and e2 are perpendicular to this normal

		double[] xDir = VecMath.reduceTo2DByNormal(e1, n);

		double angleXDir = VecMath.angle2DDegrees( xDir );
				
		double angle0 = Conversions.mod180Inclusive( angleXDir, false );
		double angle1 = Conversions.mod360Inclusive( angleXDir, false );
		
		// eliminate tiny deltas
		
		return Math.abs( angle0 - angle1 ) > Constants.eps;
	}
}
