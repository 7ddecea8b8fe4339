/*
 * Supplies a perspective projection for the camera. The two matrix methods build the same 4x4
 * matrix in double and float from near, far, tangent and aspect. setFrustum passes fovy, aspect,
 * near and far straight to gluPerspective and reads neither the scene bounds nor the padding.
 */
package com.melrivel.viewer.rendering.gl;

import Jama.Matrix;

import com.melrivel.viewer.rendering.camera.CameraProperties;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

public class GLPerspectiveState extends GLProjectionState {

    public GLPerspectiveState(CameraProperties properties) {
        super(properties);
    }

    @Override
    public Matrix getProjectionMatrix() {
        double near = properties.getNear();
        double far = properties.getFar();

        double longitudinal = far - near;

        // Example: near 1 and far 11 give m33 = -1.2 and m34 = -2.2; tangent 0.5 and aspect 2 give
        // m22 = 2 and m11 = 1.
        double m22 = 1.0 / (properties.getTang());
        double m11 = m22 / properties.getAspectRatio();
        double m33 = -(far + near) / (longitudinal);
        double m34 = -2.0 * far * near / (longitudinal);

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

        float m22 = 1.0f / (float) properties.getTang();
        float m11 = m22 / properties.getAspectRatioFloat();
        float m33 = -(far + near) / (longitudinal);
        float m34 = -2.0f * far * near / (longitudinal);

        float[] e1 = {m11, 0, 0, 0};
        float[] e2 = {0, m22, 0, 0};
        float[] e3 = {0, 0, m33, m34};
        float[] e4 = {0, 0, -1, 0};

        return new float[][]{e1, e2, e3, e4};
    }

    @Override
    public void setFrustum(GL gl, GLU glu) {
        double aspect = properties.getAspectRatio();
        double near = properties.getNear();
        double far = properties.getFar();

        double fovy = properties.getFovY();

        // gluPerspective takes fovy in degrees and multiplies its matrix onto the current one.
        glu.gluPerspective(fovy, aspect, near, far);
    }

}
