/*
 * Implements Transform3D as a pure shift by a three-component offset. Every operation reads the
 * same translation array. Vectors get it added, or subtracted for the inverse; OpenGL gets a
 * glTranslated call; the 4x4 matrix carries it in its last column; and CoordinateTransform shifts
 * are raised or lowered in place. Two translations combine by vector addition and the inverse is
 * the negated offset, so a translation combined with its inverse is identity. The 2D cases,
 * AffineTransform and Attachment2D, use only x and y.
 */
package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;

import java.awt.geom.AffineTransform;

import javax.media.opengl.GL;

public class Translation3D implements Transform3D {

    /**
     * The array is expected to have length 3. The constructor and setTranslation keep the caller's
     * array itself rather than a copy, so later writes to that array change this translation.
     */
    private double[] translation;

    /*****************************************
     * Evaluated Value stuff.
     */
    @Override
    public ValueTranslation3D getValueTransform3D(Parser parser) {
        // Wraps the offset as a ValuePoint3D bound to the parser, giving the value form of the
        // same shift.
        return new ValueTranslation3D(new ValuePoint3D(this.translation, parser));
    }

    @Override
    public boolean equivalent(Transform3D otherTransform, double tolerance) {
        // Returns false for any other transform type, even one with the same effect; components
        // are compared within the given tolerance.
        return (otherTransform instanceof Translation3D)
                && VecMath.equalVectors(this.translation, ((Translation3D) otherTransform).translation, tolerance);
    }

    /*****************************************
     * Basic Value stuff.
     */
    public double[] getTranslation() {
        return translation;
    }

    public void setTranslation(double[] translation) {
        this.translation = translation;
    }

    public double getX() {
        return this.translation[0];
    }

    public double getY() {
        return this.translation[1];
    }

    public double getZ() {
        return this.translation[2];
    }

    public Translation3D(double[] translation) {
        this.translation = translation;
        // A wrong length is only logged at debug level, and the object is still created with that
        // array.
        if (translation.length != 3) {
            Logger.getInstance().addEntry("debug", "3D translations must be vectors of length 3");
        }
    }

    public Translation3D(double x, double y, double z) {
        this(new double[]{x, y, z});
    }

    @Override
    public boolean isIdentity() {
        // This is an exact zero test; the tolerance overload also accepts tiny leftovers from
        // combining.
        return VecMath.isZeroVector(this.translation);
    }

    @Override
    public boolean isIdentity(double tolerance) {
        return VecMath.isZeroVector(this.translation, tolerance);
    }

    @Override
    public boolean canCombineWith(Transform3D transform3D) {
        return (transform3D instanceof Translation3D);
    }

    @Override
    public void combineWith(Transform3D transform3D) {
        if (transform3D instanceof Translation3D) {
            Translation3D translation3D = (Translation3D) transform3D;
            // Example: (1,2,0) combined with (-1,0,3) gives (0,2,3). Addition is order-free, so
            // the merge order used by the factory does not change the result.
            this.setTranslation(VecMath.add(this.translation, translation3D.translation));
        }
    }

    /*********************************************************************
     * Transform InverseTransform stuff.
     */
    @Override
    public Translation3D getInverseTransform() {
        // Scaling by -1 turns (2,-1,0) into (-2,1,0).
        return new Translation3D(VecMath.scale(translation, -1.0));
    }

    @Override
    public void applyToGL(GL gl) {
        // apply to opengl context
        if ((this.translation == null) || (this.translation.length != 3)) {
            Logger.getInstance().addEntry("debug", "trying to translate a bad translation");
        }
        gl.glTranslated(translation[0], translation[1], translation[2]);
    }

    @Override
    public double[] applyToVector(double[] v) {
        if ((this.translation == null) || (this.translation.length != 3)) {
            Logger.getInstance().addEntry("debug", "trying to translate a bad translation");
        }
        return VecMath.add(v, translation);
    }

    @Override
    public float[] applyToVector(float[] v) {
        float[] translationF = {(float) translation[0], (float) translation[1], (float) translation[2]};
        if ((this.translation == null) || (this.translation.length != 3)) {
            Logger.getInstance().addEntry("debug", "trying to translate a bad translation");
        }
        return VecMath.add(v, translationF);
    }

    @Override
    public double[] applyInverseToVector(double[] v) {
        if ((this.translation == null) || (this.translation.length != 3)) {
            Logger.getInstance().addEntry("debug", "trying to translate a bad translation");
        }
        // Subtracting undoes applyToVector, so applying and then undoing returns the same point up
        // to rounding.
        return VecMath.subtract(v, translation);
    }

    /*****************************************
     * Thing2D stuff about transforms.
     */
    @Override
    public AffineTransform getAffineTransform() {
        AffineTransform at = new AffineTransform();
        // z is dropped because AffineTransform is 2D.
        at.translate(this.translation[0], this.translation[1]);
        return at;
    }

    @Override
    public Matrix getTransformationMatrix() {
        double tx = translation[0];
        double ty = translation[1];
        double tz = translation[2];
        // In homogeneous form, multiplying the column (x,y,z,1) gives (x+tx, y+ty, z+tz, 1).
        return Matrix.constructWithCopy(new double[][]{{1, 0, 0, tx}, {0, 1, 0, ty}, {0, 0, 1, tz}, {0, 0, 0, 1}});
    }

    @Override
    public void pushAttachment2DThrough(Attachment2D attachment2D) {
        // Push subtracts the offset and pull adds it back, so a push followed by a pull restores x
        // and y; z is not touched.
        attachment2D.getLocation().getX().subtractInPlace(translation[0]);
        attachment2D.getLocation().getY().subtractInPlace(translation[1]);
    }

    @Override
    public void pullAttachment2DThrough(Attachment2D attachment2D) {
        attachment2D.getLocation().getX().addInPlace(translation[0]);
        attachment2D.getLocation().getY().addInPlace(translation[1]);
    }

    @Override
    public boolean affectsOrientation() {
        return false;
    }

    @Override
    public void applyToCoordinateTransform(CoordinateTransform coordinateTransform) {
        // An identity leaves the coordinate transform unchanged, so no zero-valued shifts are
        // created.
        if (!this.isIdentity()) {
            Value shiftX = coordinateTransform.getShiftX();
            // An existing shift is changed in place, and a missing one is created with the
            // coordinate transform's own parser, holding this component.
            if (shiftX != null) {
              shiftX.addInPlace(translation[0]);
            }
            else {
              coordinateTransform.setShiftX(new Value(Double.valueOf(translation[0]), coordinateTransform.getParser()));
            }

            Value shiftY = coordinateTransform.getShiftY();
            if (shiftY != null) {
              shiftY.addInPlace(translation[1]);
            }
            else {
              coordinateTransform.setShiftY(new Value(Double.valueOf(translation[1]), coordinateTransform.getParser()));
            }

            Value shiftZ = coordinateTransform.getShiftZ();
            if (shiftZ != null) {
              shiftZ.addInPlace(translation[2]);
            }
            else {
              coordinateTransform.setShiftZ(new Value(Double.valueOf(translation[2]), coordinateTransform.getParser()));
            }
        }
    }

    @Override
    public void applyInverseToCoordinateTransform(CoordinateTransform coordinateTransform) {
        // Mirrors applyToCoordinateTransform with the signs flipped: existing shifts lose the
        // component, and missing ones start at its negative, so tx = 2 gives a new shift of -2.
        if (!this.isIdentity()) {
            Value shiftX = coordinateTransform.getShiftX();
            if (shiftX != null) {
              shiftX.subtractInPlace(translation[0]);
            }
            else {
              coordinateTransform.setShiftX(new Value(Double.valueOf(-translation[0]), coordinateTransform.getParser()));
            }

            Value shiftY = coordinateTransform.getShiftY();
            if (shiftY != null) {
              shiftY.subtractInPlace(translation[1]);
            }
            else {
              coordinateTransform.setShiftY(new Value(Double.valueOf(-translation[1]), coordinateTransform.getParser()));
            }

            Value shiftZ = coordinateTransform.getShiftZ();
            if (shiftZ != null) {
              shiftZ.subtractInPlace(translation[2]);
            }
            else {
              coordinateTransform.setShiftZ(new Value(Double.valueOf(-translation[2]), coordinateTransform.getParser()));
            }
        }
    }

    // toString Methods
    @Override
    public String toString() {
        return "Translation3D{"
                + "translation=" + VecMath.displayVector(translation)
                + '}';
    }
}
