package com.melrivel.space;

import java.awt.geom.AffineTransform;

/**
 * Reads rotation, scale and translation back out of an AffineTransform. Each value is computed on
 * first request and cached until setAffineTransform.
 */
public class AffineTransformParamExtractor {

	public static final double degree = 180 / Math.PI;
	public static final double radian = Math.PI / 180;
	private Double rotation;
	private Double scaleX;
	private Double scaleY;
	private Double translationX;
	private Double translationY;
	private AffineTransform affineTransform;
	
	// matrix elements named by row and column
	private double m00, m10, m01, m11, m02, m12;
	
	public AffineTransformParamExtractor(AffineTransform affineTransform) {
		this.affineTransform = affineTransform;
		extractMatrixElements();
	}
		
	private void extractMatrixElements()
	{
		double[] atValues = new double[6];
		// getMatrix fills {m00, m10, m01, m11, m02, m12} column by column, hence the index
		// shuffle.
		affineTransform.getMatrix(atValues);
		this.m00 = atValues[0];
		this.m01 = atValues[2];
		this.m02 = atValues[4];
		this.m10 = atValues[1];
		this.m11 = atValues[3];
		this.m12 = atValues[5];
	}

	/**
	 * For a 90 degree rotation, shearY is 1 and scaleY is 0, so atan2 gives 90.
	 */
	public double getRotationInDeg() {
		if (null == this.rotation){
			// rotation extracted from the shear and scale values of the matrix
			this.rotation = Math.atan2(this.affineTransform.getShearY(), this.affineTransform.getScaleY()) * degree;
		}
		return this.rotation;
	}

	public double getScaleX() {
		// The magnitude is the length of the first column. Its sign comes from m00, and is
		// positive when m00 is 0: the rotation already turns x onto that column. For a 90 degree
		// rotation (m00=0, m10=1, m01=-1) and for -90 degrees, this gives 1.
		if (null == this.scaleX)
			this.scaleX = Math.signum(this.m00) == 0 ? Math.sqrt(Math.pow(this.m00, 2) + Math.pow(this.m10, 2)) : Math.signum(this.m00) * Math.sqrt(Math.pow(this.m00, 2) + Math.pow(this.m10, 2));
		return this.scaleX;
	}

	public double getScaleY() {
		if (null == this.scaleY)
			this.scaleY = Math.signum(this.m11) == 0 ? Math.signum(-this.m01 * this.m10) * Math.sqrt(Math.pow(this.m01, 2) + Math.pow(this.m11, 2)) : Math.signum(this.m11) * Math.sqrt(Math.pow(this.m01, 2) + Math.pow(this.m11, 2));
		return this.scaleY;
	}

	public double getTranslationX() {
		if (null == this.translationX)
			this.translationX = this.m02;
		return this.translationX;
	}

	public double getTranslationY() {
		if (null == this.translationY)
			this.translationY = this.m12;
		return this.translationY;
	}
	
	public void setAffineTransform(AffineTransform affineTransform)
	{
		this.affineTransform = affineTransform;
		this.rotation = null;
		this.scaleX = null;
		this.scaleY = null;
		this.translationX = null;
		this.translationY = null;		
		extractMatrixElements();
	}
}
