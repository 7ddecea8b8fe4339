package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.utils.Constants;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.util.Arrays;

import javax.media.opengl.GL;

/**
 *
 * A class representing a Rotation3D transformation, e.g. "rotate 90 about line
 * direction 0,0,1", for use in a TR3 (transform3D) stack.
 * Note: this class allows the user to create Rotation3D with rotation magnitudes
 * > 360 degrees, for use when the user doesn't want the software to do any
 * automatic modding.
 */
public class Rotation3D implements Transform3D {

    /**
     * The amount by which to rotate (CCW about positive normal direction)
     */
    private double rotation;

    /**
     * The rotation axis
     */
    private double[] normal;

    @Override
    public ValueRotation3D getValueTransform3D(Parser parser) {
        return new ValueRotation3D( new Value(rotation,parser), new ValuePoint3D(normal,parser) );
    }

    
    @Override
    public boolean equivalent(Transform3D otherTransform, double tolerance) {
        return (otherTransform instanceof Rotation3D
                && ScalarMath.equal(this.rotation, ((Rotation3D) otherTransform).rotation, tolerance)
                && VecMath.equal2D(this.normal, ((Rotation3D) otherTransform).normal, tolerance));
    }
    
    @Override
    public boolean canCombineWith(Transform3D transform3D) {
        // Angles only add when both rotations share an axis, so the 1E-12 check keeps combineWith
        // from merging rotations about different axes.
        return (transform3D instanceof Rotation3D && VecMath.equalVectors(normal, ((Rotation3D) transform3D).normal, 1E-12));
    }

    @Override
    public void combineWith(Transform3D transform3D) {
        if (canCombineWith(transform3D)) {
            //now we know that both rotations are about the same axis
            Rotation3D rotation3D = (Rotation3D) transform3D;
            // The sum is not reduced mod 360, so 270 plus 180 stays 450.
            this.rotation += rotation3D.rotation;
        }
    }

    public double getRotation() {
        return rotation;
    }

    public void setRotation(double rotation) {
        this.rotation = rotation;
    }

    public double[] getNormal() {
        return normal;
    }

    public final void setNormal(double[] normal) {
        // The caller's array is kept by reference. An invalid normal is stored anyway, and the
        // checks below only log.
        this.normal = normal;
        if (normal == null || normal.length != 3) {
            Logger.getInstance().addEntry("debug", "normal must be 3-vec");
        } else if (Math.abs(VecMath.magnitudeSquared(normal) - 1) > Constants.eps) {
            Logger.getInstance().addEntry("debug", "bad normal in rotation");
        }
    }

    //----------------------------------------------------------------------------------------------------------------------------------------
    // meant to be used to get a 3D rotation between 2 vectors (theta from vFrom to vTo going CCW about normal n)
    //----------------------------------------------------------------------------------------------------------------------------------------
    public Rotation3D(double[] vFrom, double[] vTo) {
        this.rotation = VecMath.angleDegrees(vTo, vFrom);
        // Parallel vectors give a zero cross product, so any axis works and +Z is used.
        if (rotation == 0 || rotation == 360) {
            normal = new double[]{0, 0, 1};
        } else if (rotation == 180) {
            //set normal perp to vFrom
            double[] v;
            // v has a zero where vFrom's largest component sits, so v is never parallel to a
            // nonzero vFrom and the cross product below cannot vanish. For vFrom = (0,0,1), v =
            // (1,0,0) and the normal is (0,-1,0).
            if (Math.abs(vFrom[0]) > Math.abs(vFrom[1])) {
                if (Math.abs(vFrom[0]) > Math.abs(vFrom[2])) {
                    v = new double[]{0, 1, 1};
                } else {
                    v = new double[]{0, 1, 0};
                }
            } else if (Math.abs(vFrom[1]) > Math.abs(vFrom[2])) {
                v = new double[]{1, 0, 1};
            } else {
                v = new double[]{1, 0, 0};
            }
            normal = VecMath.cross(v, vFrom); //normal is now perp to vFrom
        } else {
            // vFrom x vTo points so that turning vFrom toward vTo is counterclockwise about it.
            normal = VecMath.cross(vFrom, vTo);
        }
        // Normalized here because getTransformationMatrix and the check in setNormal expect a unit
        // axis.
        normal = VecMath.normalize(normal);

    }

    //----------------------------------------------------------------------------------------------------------------------------------------
    //Note: this class allows rotations with rotation magnitudes > 360 degrees, for use when the user doesn't
    //want the software to do any automatic modding. for example, if the user want's to do a 480 degree rotation not
    //only does the transformation of the mesh have to be performed correctly (480 degrees), the inverse transform
    //on attachments must also be correct (-480 degrees)
    //----------------------------------------------------------------------------------------------------------------------------------------
    public Rotation3D(double rotation, double[] normal) {
        // Kept unreduced, so a 480 degree rotation inverts to -480 rather than -120.
        this.rotation = rotation;
        setNormal(normal);
    }

    public void invert() {
        rotation = -rotation;
    }

    @Override
    public Rotation3D getInverseTransform() {
        // The axis is copied so the inverse does not share this rotation's array.
        return new Rotation3D(-rotation, Arrays.copyOf(normal, 3));
    }

    @Override
    public boolean isIdentity() {
        // Only an exact zero counts, so a 360 rotation is not identity here and the
        // coordinate-transform methods still add it.
        return ScalarMath.isExactlyZero(Math.abs(rotation));
    }

    @Override
    public boolean isIdentity(double tolerance) {
        // Whole turns count as identity here, so 720 reduces to 0.
        return ScalarMath.isZero(Conversions.mod360(Math.abs(rotation), true), tolerance);
    }

    @Override
    public void applyToGL(GL gl) {
        // glRotated takes degrees, and near-zero angles skip the call entirely.
        if (Math.abs(rotation) > Constants.eps) {
            gl.glRotated(rotation, normal[0], normal[1], normal[2]);
        }
    }

    @Override
    public double[] applyToVector(double[] v) {
        if (Math.abs(rotation) > Constants.eps) {
            return VecMath.applyRotationDegrees(rotation, normal, v); //assumes v is 3 dimension (X,Y,Z)
        }
        return v;
    }

    @Override
    public float[] applyToVector(float[] v) {
        if (Math.abs(rotation) > Constants.eps) {
            float[] normalF = new float[]{(float) normal[0], (float) normal[1], (float) normal[2]};
            return VecMath.applyRotationDegrees((float) rotation, normalF, v); //assumes v is 3 dimension (X,Y,Z)
        }
        return v;
    }

    @Override
    public double[] applyInverseToVector(double[] v) {
        if (Math.abs(rotation) > Constants.eps) {
            return VecMath.applyRotationDegrees(-rotation, normal, v);
        }
        return v;
    }

    @Override
    public AffineTransform getAffineTransform() {
        // Only an axis of +Z or -Z maps to a 2D rotation. Any other axis with a nonzero angle logs
        // and returns the identity.
        AffineTransform at = new AffineTransform();
        //2D rotation assumes that the rotation is about the Z axis only:

        if (Math.abs(rotation) > Constants.eps
                && (Math.abs(normal[0]) > Constants.eps
                || Math.abs(normal[1]) > Constants.eps
                || Math.abs(Math.abs(normal[2]) - 1) > Constants.eps)) {
            Logger.getInstance().addEntry("minor", "normal vector is not a unit normal up or down");
            Logger.getInstance().addEntry("minor", VecMath.displayVector(normal));
        } else {
            double angle = rotation;
            // Counterclockwise about -Z is clockwise seen from +Z, so the angle flips.
            if (normal[2] < 0) {
                angle = -angle;
            }
            at.setToRotation(Math.toRadians(angle));
        }
        return at;
    }

    @Override
    public Matrix getTransformationMatrix() {
        // Assumes a unit normal. With axis (0,0,1) and 90 degrees, P = diag(0,0,1), the cosine
        // term vanishes and R = P + Q, which sends (1,0,0) to (0,1,0).
        double theta = Conversions.deg2rad(rotation);
        //rotation about the axis: R = P + (I - P)cos(theta) + Q sin(theta), with P the outer product of the axis and Q its cross-product matrix
        Matrix P = new Matrix(VecMath.outerProduct(normal, normal));
        Matrix I = Matrix.identity(3, 3);
        Matrix Q = new Matrix(new double[][]{{0, -normal[2], normal[1]}, {normal[2], 0, -normal[0]}, {-normal[1], normal[0], 0}});
        Matrix R = P.plus(I.minus(P).times(Math.cos(theta))).plus(Q.times(Math.sin(theta)));
        double[] r = R.getRowPackedCopy();
        // Row-packed order lets r fill the upper-left 3x3. The last row and column make a
        // homogeneous matrix with no translation.
        Matrix T = Matrix.constructWithCopy(new double[][]{
            {r[0], r[1], r[2], 0},
            {r[3], r[4], r[5], 0},
            {r[6], r[7], r[8], 0},
            {0, 0, 0, 1}});
        return T;
    }

    @Override
    public void pullAttachment2DThrough(Attachment2D attachment2D) {

        if (Math.abs(rotation) > Constants.eps) {
            // Pulling adds the rotation to the attachment's angle, because the helper gets
            // -rotation and that is then subtracted. The location then moves forward through the
            // 2D rotation.
            updateRotationAndScalesOnPull(attachment2D);
            AffineTransform at = getAffineTransform(); //in 2D
            java.awt.geom.Point2D loc = attachment2D.getLocation().getPoint2D();
            java.awt.geom.Point2D locAfter = new java.awt.geom.Point2D.Double();
            locAfter = at.transform(loc, locAfter);
            attachment2D.getLocation().getX().setValStr(locAfter.getX());
            attachment2D.getLocation().getY().setValStr(locAfter.getY());
        }
    }

    @Override
    public void pushAttachment2DThrough(Attachment2D attachment2D) {
        if (Math.abs(rotation) > Constants.eps) {
            try {
                updateRotationAndScalesOnPush(attachment2D);
                AffineTransform at = getAffineTransform(); //in 2D
                // getAffineTransform returns only a rotation or the identity, and both are
                // invertible.
                at = at.createInverse();
                java.awt.geom.Point2D loc = attachment2D.getLocation().getPoint2D();
                java.awt.geom.Point2D locAfter = new java.awt.geom.Point2D.Double();
                locAfter = at.transform(loc, locAfter);
                attachment2D.getLocation().getX().setValStr(locAfter.getX());
                attachment2D.getLocation().getY().setValStr(locAfter.getY());

            } catch (NoninvertibleTransformException ex) {
                Logger.getInstance().addEntry("debug", "non-invertible rotation?");
            }
        }
    }

    private void updateRotationAndScalesOnPush(Attachment2D attachment2D) {
        //if scale factor is negative for just one axis, this is a mirror rotation
        double rotChange = getRotationChangeAndUpdateScales(attachment2D, this.rotation);
        // Pushing undoes the rotation, so the angle change is subtracted as given.
        attachment2D.getRotCCW().subtractInPlace(rotChange);

    }

    private void updateRotationAndScalesOnPull(Attachment2D attachment2D) {
        //if scale factor is negative for just one axis, this is a mirror rotation
        double rotChange = getRotationChangeAndUpdateScales(attachment2D, -this.rotation);
        attachment2D.getRotCCW().subtractInPlace(rotChange);

    }

    private double getRotationChangeAndUpdateScales(Attachment2D attachment2D, double rotChange) {
        // True for odd multiples of 90 such as 90, 270 or -90, and false for 0 and 180.
        boolean is90DegreeRot = ScalarMath.isZero(ScalarMath.modulo(rotation, 90), 1E-9)
                && !ScalarMath.isZero(ScalarMath.modulo(rotation, 180), 1E-9);

        double[] scaleFactors = attachment2D.getDScaleFactor();
        boolean hasXScale = ScalarMath.isNegative(scaleFactors[0]);
        boolean hasYScale = ScalarMath.isNegative(scaleFactors[1]);
        // Both scales negative amounts to a 180 degree turn rather than a mirror, so only exactly
        // one negative scale needs handling.
        if (hasXScale != hasYScale) {
            if (hasXScale) {
                // A mirror reverses the sense of rotation, so the angle change flips sign. At odd
                // multiples of 90 the angle is kept and updateScaleFactors is called instead.
                if (is90DegreeRot) {
                    attachment2D.updateScaleFactors(1, -1);
                } else {
                    rotChange *= -1;
                }
            }
            if (hasYScale) {
                if (is90DegreeRot) {
                    attachment2D.updateScaleFactors(-1, 1);
                } else {
                    rotChange *= -1;
                }
            }
        }
        return rotChange;
    }

    @Override
    public boolean affectsOrientation() {
        return true;
    }

    @Override
    public void applyToCoordinateTransform(CoordinateTransform coordinateTransform) {
        // Uses the exact isIdentity, so a 360 rotation is still accumulated. A missing rotation is
        // started from this angle.
        if (!isIdentity()) {
            Value rot = coordinateTransform.getRotation();
            if (rot != null) {
                rot.addInPlace(this.rotation);
            } else {
                coordinateTransform.setRotation(new Value(rotation, coordinateTransform.getParser()));
            }
        }
    }
    
    @Override
    public void applyInverseToCoordinateTransform(CoordinateTransform coordinateTransform) {
        if (!isIdentity()) {
            Value rot = coordinateTransform.getRotation();
            if (rot != null) {
                rot.subtractInPlace(this.rotation);
            } else {
                coordinateTransform.setRotation(new Value(-rotation, coordinateTransform.getParser()));
            }
        }
    }

    @Override
    public String toString() {
        return "Rotation3D{"
                + "rotation=" + rotation
                + " normal=["+normal[0]+ "," + normal[1] + "," + normal[2] + "]}";
    }

}
