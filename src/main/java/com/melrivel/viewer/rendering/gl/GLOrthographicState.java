/*
 * Supplies an orthographic projection for the camera. The two matrix methods build the same 4x4
 * matrix, one in double and one in float, from the camera's near, far, tangent and aspect values.
 * setFrustum loads a glOrtho box sized to the scene bounds, so bounds must be set first through
 * the base class: it projects their corners onto the camera plane and adds the frustum padding to
 * the result.
 */
package com.melrivel.viewer.rendering.gl;

import Jama.Matrix;

import com.melrivel.space.Bounds2D;
import com.melrivel.space.Plane2D;
import com.melrivel.space.ScalarMath;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.CameraProperties;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public class GLOrthographicState extends GLProjectionState {

    public GLOrthographicState(CameraProperties properties) {
        super(properties);
    }

    @Override
    public Matrix getProjectionMatrix() {
        double near = properties.getNear();
        double far = properties.getFar();

        double longitudinal = far - near;

        // Example: near 1, tangent 0.5 and aspect 2 give m22 = 2 and m11 = 1; near 1 and far 11
        // give m33 = -0.2 and m34 = -1.2.
        double m22 = 1.0 / (near * properties.getTang());
        double m11 = m22 / properties.getAspectRatio();
        double m33 = -2.0 / (longitudinal);
        double m34 = -(far + near) / (longitudinal);

        double[] e1 = {m11, 0, 0, 0};
        double[] e2 = {0, m22, 0, 0};
        double[] e3 = {0, 0, m33, m34};
        double[] e4 = {0, 0, -1, 0};

        return new Matrix(new double[][]{e1, e2, e3, e4});
    }

    @Override
    public float[][] getProjectionMatrixF() {
        float near = properties.getNearFloat();
        float far = properties.getFarFloat();

        float longitudinal = far - near;

        // Same as getProjectionMatrix but in float; the tangent is narrowed to float before the
        // division.
        float m22 = 1.0f / (near * (float) properties.getTang());
        float m11 = m22 / properties.getAspectRatioFloat();
        float m33 = -2.0f / (longitudinal);
        float m34 = -(far + near) / (longitudinal);

        float[] e1 = {m11, 0, 0, 0};
        float[] e2 = {0, m22, 0, 0};
        float[] e3 = {0, 0, m33, m34};
        float[] e4 = {0, 0, -1, 0};

        return new float[][]{e1, e2, e3, e4};
    }

    @Override
    public void setFrustum(GL gl, GLU glu) {
        // two options based on whether the view is wider than the contents or more square than the contents
        // also accounts for the case of very narrow/short things.
        double canvasRatio = properties.getAspectRatio();

        Plane2D plane = this.properties.makePlane();
        Bounds2D flatBounds = Bounds2D.getProjectedBounds(this.bounds.getCorners(), plane);
        double[] wd = flatBounds.getWidthVector();

        double padding = this.getFrustumPadding();

        // The same padding is added to both extents, so it widens the box by the same absolute
        // amount in x and y.
        double modelWidth = Math.abs(wd[0]) + padding;
        double modelHeight = Math.abs(wd[1]) + padding;

        double modelRatio = modelWidth / modelHeight;

        double xBound, yBound;

        // Example with canvas ratio 1.5: a 4 by 2 model (ratio 2) is wider, giving xBound 2 and
        // yBound about 1.33. A 2 by 2 model (ratio 1) takes the else branch, giving yBound 1 and
        // xBound 1.5. Either way the box has the canvas ratio and still covers both padded
        // extents.
        if (ScalarMath.greaterThan(modelRatio, canvasRatio, Constants.eps)) {
            // the x bound is half the model width
            xBound = modelWidth / 2.0;
            // and y is derived from x so that it maintains aspect ratio
            yBound = xBound / canvasRatio;
        } else {
            yBound = modelHeight / 2.0;
            xBound = yBound * canvasRatio;
        }

        double near = properties.getNear();
        double far = properties.getFar();

        gl.glOrtho(-xBound, xBound, -yBound, yBound, near, far);

    }


}
