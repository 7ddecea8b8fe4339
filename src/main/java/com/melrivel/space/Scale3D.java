/*
 * Represents a per-axis 3D scale as one kind of Transform3D, with the three factors held in one
 * array that every method reads. It applies the scale to double and float vectors, to OpenGL, to a
 * Java2D AffineTransform and to a 4x4 matrix. It also builds inverses, merges with other scales,
 * and moves 2D attachments through the scale in either direction. Negative factors also flip the
 * axis inversion values of a CoordinateTransform.
 */
package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.utils.Constants;

import java.awt.geom.AffineTransform;

import javax.media.opengl.GL;

public class Scale3D implements Transform3D {

	/**
	 * Expected to hold exactly three factors (x, y, z), but the array passed in is stored as given
	 * and not checked by type.
	 */
	private double[] scaleFactors;

	@Override
	public ValueScale3D getValueTransform3D(Parser parser){
		return new ValueScale3D( new ValuePoint3D(scaleFactors, parser) );
	}

	@Override
	public boolean equivalent( Transform3D otherTransform, double precision ) {
		// Only another Scale3D can match, and its factors are compared within the given precision.
		return otherTransform instanceof Scale3D && VecMath.equalVectors( scaleFactors, ((Scale3D)otherTransform).scaleFactors, precision );
	}

	@Override
	public boolean canCombineWith(Transform3D transform3D) {
		return transform3D instanceof Scale3D;
	}

	@Override
	public void combineWith(Transform3D transform3D) {
		if( transform3D instanceof Scale3D ){
			Scale3D scale3D = (Scale3D) transform3D;
			// Merges through the same VecMath.applyScaleFactors call that applyToVector uses. This
			// mutates this instance, and the other scale is left unchanged.
			this.setScaleFactors(VecMath.applyScaleFactors( this.scaleFactors, scale3D.scaleFactors ) );
		}
	}

	public double[] getScaleFactors() {
		return scaleFactors;
	}

	/**
	 * The array is assigned before validation, so a null, wrong-length or near-zero input is still
	 * kept; the only result is a debug log entry.
	 */
	public final void setScaleFactors(double[] scaleFactors) {
		this.scaleFactors = scaleFactors;
		if (scaleFactors == null || scaleFactors.length != 3 ){
			Logger.getInstance().addEntry("debug", "scale factors must be 3-vec");
		} else {
			if( Math.abs(scaleFactors[0]) < Constants.eps
					|| Math.abs(scaleFactors[1]) < Constants.eps
					|| Math.abs(scaleFactors[2]) < Constants.eps  ){
				Logger.getInstance().addEntry("debug", "each scale factor must be non-zero");
			}
		}
	}

	public double getX(){
		return scaleFactors[0];
	}
	public double getY(){
		return scaleFactors[1];
	}
	public double getZ(){
		return scaleFactors[2];
	}

	public Scale3D( double[] scaleFactors ){
		this.setScaleFactors(scaleFactors);
	}
	public Scale3D( double sx, double sy, double sz ){
		this( new double[]{ sx, sy, sz } );
	}

	@Override
	public boolean isIdentity() {
		// Exact comparison, so (1, 1, 1.0000001) is not treated as identity here; use the
		// precision overload for tolerance.
		return VecMath.exactlyEqual(scaleFactors, new double[]{1,1,1} );
	}
	
	@Override
	public boolean isIdentity( double precision ) {
		return VecMath.equalVectors(scaleFactors, new double[]{1,1,1}, precision );
	}

	@Override
	public void applyToGL(GL gl) {
		gl.glScaled(scaleFactors[0], scaleFactors[1], scaleFactors[2] );
	}

	@Override
	public double[] applyToVector(double[] v) {
		return VecMath.applyScaleFactors( v, scaleFactors );
	}

	@Override
	public float[] applyToVector(float[] v) {
		// The double factors are narrowed to float so that the float overload of applyScaleFactors
		// can be used.
		float[] scaleFactors = new float[]{ (float)this.scaleFactors[0], (float)this.scaleFactors[1], (float)this.scaleFactors[2] };
		return VecMath.applyScaleFactors( v, scaleFactors );
	}
	
	@Override
	public double[] applyInverseToVector(double[] v) {
		// Uses reciprocals, so factors (2, 4, -1) become (0.5, 0.25, -1).
		double[] inverseScale = new double[]{1d/scaleFactors[0], 1d/scaleFactors[1], 1d/scaleFactors[2]};
		return VecMath.applyScaleFactors( v, inverseScale );
	}

	@Override
	public Scale3D getInverseTransform() {
		Scale3D inverted;
		// Only an exact zero takes this branch. In that case an identity scale is returned, and
		// the failure shows up only in the log.
		if( scaleFactors[0] == 0d || scaleFactors[1] == 0d || scaleFactors[2] == 0d ){
			Logger.getInstance().addEntry("debug", 
					String.format("not an invertible set of scale factors: [%f, %f, %f]", scaleFactors[0], scaleFactors[1], scaleFactors[2]));
			inverted = new Scale3D( new double[]{ 1, 1, 1 } );
		} else {
			inverted = new Scale3D( new double[]{ 
					1d/scaleFactors[0], 1d/scaleFactors[1], 1d/scaleFactors[2] } );
		}
		return inverted;
	}

	@Override
	public AffineTransform getAffineTransform() {
		AffineTransform at = new AffineTransform();
		// The z factor is dropped because a 2D AffineTransform has only x and y.
		at.setToScale(scaleFactors[0], scaleFactors[1]);
		return at;
	}

	@Override
	public Matrix getTransformationMatrix() {
		double sx = scaleFactors[0];
		double sy = scaleFactors[1];
		double sz = scaleFactors[2];
		// Homogeneous 4x4 form: the diagonal carries sx, sy, sz, and the 1 in the last cell keeps
		// the translation column at zero.
		return Matrix.constructWithCopy( new double[][]{
			new double[]{ sx,  0,  0,  0 },
			new double[]{  0, sy,  0,  0 },
			new double[]{  0,  0, sz,  0 },
			new double[]{  0,  0,  0,  1 }
		} );
	}

	@Override
	public void pushAttachment2DThrough(Attachment2D attachment2D) {
		// Pushing multiplies the attachment's 2D scale by sx and sy. Its location is then mapped
		// through the inverse scale, so pull reverses push.
		attachment2D.getScaleFactor().getX().scale(scaleFactors[0]);
		attachment2D.getScaleFactor().getY().scale(scaleFactors[1]);
		double[] loc = this.applyInverseToVector(attachment2D.getDLocation());		
		attachment2D.getLocation().getX().setValStr(loc[0]);
		attachment2D.getLocation().getY().setValStr(loc[1]);
	}

	@Override
	public void pullAttachment2DThrough(Attachment2D attachment2D) {
		// Mirror of the push: the attachment's scale is divided by the factors, and its location
		// gets the forward scale.
		attachment2D.getScaleFactor().getX().scale(1/scaleFactors[0]);
		attachment2D.getScaleFactor().getY().scale(1/scaleFactors[1]);
		double[] loc = this.applyToVector(attachment2D.getDLocation());		
		attachment2D.getLocation().getX().setValStr(loc[0]);
		attachment2D.getLocation().getY().setValStr(loc[1]);
	}

	@Override
	public boolean affectsOrientation() {
		return true;
	}

	@Override
	public void applyToCoordinateTransform(CoordinateTransform coordinateTransform) {
		// you only need to apply coordinate transforms for negative scaling

		if( !this.isIdentity() ){
			
			// Only the sign of each factor matters here. For example, factors (-2, 3, 1) give
			// signs (-1, 1, 1), so only the x inversion is touched.
			double sx = Math.signum( scaleFactors[0] );
			double sy = Math.signum( scaleFactors[1] );
			double sz = Math.signum( scaleFactors[2] );
			
			if( ScalarMath.isNegative(sx) ){
				Value invertX = coordinateTransform.getInvertX();

				if( invertX != null ){
					// An existing inversion value is scaled by -1, so two negative scales on the
					// same axis cancel out. A missing value is created as -1.
					invertX.scale(sx);
				} else {
					coordinateTransform.setInvertX( new Value( sx, coordinateTransform.getParser() ) );
				}
			}

			if( ScalarMath.isNegative(sy) ){
				Value invertY = coordinateTransform.getInvertY();
				if( invertY != null ){
					invertY.scale(sy);
				} else {
					coordinateTransform.setInvertY( new Value( sy, coordinateTransform.getParser() ) );
				}
			}

			if( ScalarMath.isNegative(sz) ){
				Value invertZ = coordinateTransform.getInvertZ();
				if( invertZ != null ){
					invertZ.scale(sz);
				} else {
					coordinateTransform.setInvertZ( new Value( sz, coordinateTransform.getParser() ) );
				}
			}
		}

	}

	@Override
	public void applyInverseToCoordinateTransform( CoordinateTransform coordinateTransform ) {
		// you only need to apply coordinate transforms for negative scaling

		if( !this.isIdentity() ){
			
			// For a nonzero finite factor, the sign of its reciprocal matches its own sign.
			// Because of this, the inverse flips the same axes as the forward transform.
			double sx = Math.signum( 1/scaleFactors[0] );
			double sy = Math.signum( 1/scaleFactors[1] );
			double sz = Math.signum( 1/scaleFactors[2] );
			
			if( ScalarMath.isNegative(sx) ){
				Value invertX = coordinateTransform.getInvertX();

				if( invertX != null ){
					invertX.scale(sx);
				} else {
					coordinateTransform.setInvertX( new Value( sx, coordinateTransform.getParser() ) );
				}
			}

			if( ScalarMath.isNegative(sy) ){
				Value invertY = coordinateTransform.getInvertY();
				if( invertY != null ){
					invertY.scale(sy);
				} else {
					coordinateTransform.setInvertY( new Value( sy, coordinateTransform.getParser() ) );
				}
			}

			if( ScalarMath.isNegative(sz) ){
				Value invertZ = coordinateTransform.getInvertZ();
				if( invertZ != null ){
					invertZ.scale(sz);
				} else {
					coordinateTransform.setInvertZ( new Value( sz, coordinateTransform.getParser() ) );
				}
			}
		}

	}

	@Override
	public String toString(){
		return "Scale3D{" +
				"scaleFactors=" + VecMath.displayVector(scaleFactors) +
				'}';
	}

}
