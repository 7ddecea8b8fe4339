/*
 * Base for the projection states. It holds the camera properties and the scene bounds that
 * subclasses read when building their matrices and frustum. It also keeps a padding read by the
 * orthographic frustum and a fovy percentage that narrows the view in calcLookDistance. copy
 * clones a state onto other properties, and calcLookDistance fits every corner of a thing inside
 * the narrowed field of view.
 */
package com.melrivel.viewer.rendering.gl;

import Jama.Matrix;

import com.melrivel.space.Bounds3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.viewer.rendering.camera.CameraProperties;

import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/*
 * Sets up the projection matrix for the camera.
 *
 * The matrices produced have the form:

    A  0  0  0
    0  B  0  0
    0  0  C  D
    0  0 -1  0

 */
public abstract class GLProjectionState implements Cloneable {

    protected CameraProperties properties;
    /**
     * Null until setBounds or the two-argument setCameraProperties runs; the orthographic frustum
     * reads its corners.
     */
    protected Bounds3D bounds;

    protected List<double[]> corners3D;

    /**
     * Fraction applied to the tangent of half fovy, 0.85 by default, so a fitted thing keeps a
     * margin inside the view.
     */
    protected double fovyPercentage;
    protected double frustumPadding;

    public GLProjectionState(CameraProperties properties) {
        this.properties = properties;
        this.fovyPercentage = .85;
        this.frustumPadding = 0;
    }

    public abstract Matrix getProjectionMatrix();

    public abstract float[][] getProjectionMatrixF();

    public abstract void setFrustum(GL gl, GLU glu);

    /**
     * Always returns 0 and leaves frustumPadding unchanged.
     */
    public double recalcFrustumPadding(Thing thingDrawn) {
        return 0.0;
    }

    /**
     * @return the padding
     */
    public double getFrustumPadding() {
        return frustumPadding;
    }

    /**
     * @param padding the padding to set
     */
    public void setFrustumPadding(double padding) {
        this.frustumPadding = padding;
    }

    public CameraProperties getCameraProperties() {
        return properties;
    }

    public void setCameraProperties(CameraProperties properties) {
        this.properties = properties;
    }

    public void setCameraProperties(CameraProperties properties, Thing root) {
        this.properties = properties;
        setBounds(root);
    }

    /**
     * A state of the same kind, with the same bounds, padding and fovy percentage, that reads the
     * given properties.
     */
    public GLProjectionState copy(CameraProperties properties) {
        try {
            // Object.clone is shallow, so the copy shares its bounds and corner list objects with
            // this state; only properties is replaced.
            GLProjectionState copy = (GLProjectionState) clone();
            copy.properties = properties;
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void setBounds(Thing root) {
        this.bounds = Bounds3D.get3DBoundsAndRecordCorners(root);
    }

    public void setFovyPercentage(double fovyPercentage) {
        this.fovyPercentage = fovyPercentage;
    }

    public double calcLookDistance(Thing3D thing3D) {
        //TODO use AABB instead?
        List<double[]> corners = Bounds3D.get3DCorners(thing3D);

        double[] forwardAxis = this.properties.getForwardAxis();
        double[] leftAxis = VecMath.normalVector(this.properties.getUpDir(), forwardAxis);
        double[] upAxis = VecMath.normalVector(forwardAxis, leftAxis);

        double[] from = this.properties.getLookPoint();
        double fov = this.properties.getFovY();

        // Starts at Double.MIN_VALUE, the smallest positive double, which is returned unchanged
        // when there are no corners.
        double minDepth = Double.MIN_VALUE;
        double sineY = Math.tan(Math.toRadians(fov / 2.0)) * fovyPercentage;

        double sineX = sineY * this.properties.getAspectRatio();

        // the distance needed so that every corner fits inside the field of view
        for (double[] corner : corners) {
            double[] v = VecMath.subtract(corner, from);
            double fromLeft = VecMath.magnitude(VecMath.project(v, leftAxis));
            double fromUp = VecMath.magnitude(VecMath.project(v, upAxis));
            double dstForward = VecMath.innerProduct(v, forwardAxis);
            double ax = fromLeft / sineX;
            double bx = fromUp / sineY;
            // Offset back from the look point at which the corner's lateral-to-depth ratio reaches
            // the narrowed tangent; the result is the largest over all corners. Example: fov 90
            // and aspect 2 give sineY 0.85 and sineX 1.7. A corner 3.4 left, 0.85 up and 0.5 ahead
            // then gives ax 2, bx 1 and candidate 1.5.
            double candidate = Math.max(ax, bx) - dstForward;
            if (ScalarMath.greaterThan(candidate, minDepth)) {
                minDepth = candidate;
            }
        }
        return minDepth;
    }


}
