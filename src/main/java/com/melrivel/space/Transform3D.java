package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.formula.Parser;
import com.melrivel.things.thing2d.Attachment2D;

import java.awt.geom.AffineTransform;

import javax.media.opengl.GL;

/**
 * A single 3D transform step. Transform3DFactory keeps lists of these in order and inverts a list
 * by walking it backwards.
 */
public interface Transform3D {
         // gets the object with evaluated values
    public ValueTransform3D getValueTransform3D(Parser parser);
    
      // these are evaluated versions of a transform
    public boolean equivalent(Transform3D otherTransform, double tolerance);
    public boolean isIdentity();
    public boolean isIdentity(double tolerance);
    /**
     * Callers test canCombineWith before combineWith. combineWith folds the other transform into
     * this object and changes it.
     */
    public boolean canCombineWith(Transform3D otherTransform);
    public void combineWith(Transform3D otherTransform);
    
      // apply transform to worldspace
    public void applyToGL(GL gl);
    public double[] applyToVector(double[] v);
    public float[] applyToVector(float[] v);
    
      // undo the transform
    public double[] applyInverseToVector(double[] v);
    
      // get the Transform that implements the inverse
    public Transform3D getInverseTransform();
    
    /**
     * In Translation3D this keeps x and y and drops z.
     */
    public AffineTransform getAffineTransform();
    public Matrix getTransformationMatrix();

      // apply the transform (or its inverse) to the location/orientation values in an Attachment2D
    public void pushAttachment2DThrough(Attachment2D partLocation);
    public void pullAttachment2DThrough(Attachment2D partLocation);
    
    public boolean affectsOrientation();
    
      // adjust a coordinate transform to the new translation/rotation/scale
    public void applyToCoordinateTransform(CoordinateTransform coordinateTransform);
    public void applyInverseToCoordinateTransform(CoordinateTransform coordinateTransform);
}
