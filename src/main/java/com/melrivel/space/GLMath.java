package com.melrivel.space;

import Jama.Matrix;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.viewer.rendering.camera.Camera;
import com.sun.opengl.util.BufferUtil;

import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Arrays;
import java.util.List;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * This file contains static methods for geometric calculations.
 */
public class GLMath {

    /**
     * This method gets the modelview matrix
     * @param gL
     * @return  the modelview matrix
     */
    public static Matrix getModelViewMatrix(final GL gL) {
        // Get a DoubleBuffer for the modelView using the BufferUtil
        DoubleBuffer modelViewBuffer = BufferUtil.newDoubleBuffer(16);
        // The array length below comes from remaining(), which is 16 for this new buffer.
        gL.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelViewBuffer);
        // get the array of doubles that JOGL likes for result params
        final double[] mVBuf = new double[modelViewBuffer.remaining()];
        modelViewBuffer.get(mVBuf);
        /* transfer the to a normal 2d array.  remember that OpenGl expects you
         * to use [columns][rows] and not [rows][columns]
         * 0     4     8     12
         * 1     5     9     13
         * 2     6     10    14
         * 3     7     11    15
         */
        //m[Row][Column]
        double[][] modelViewArray =  new double[][] {
            {mVBuf[0], mVBuf[4], mVBuf[8], mVBuf[12]}, // Row 0
            {mVBuf[1], mVBuf[5], mVBuf[9], mVBuf[13]}, // Row 1
            {mVBuf[2], mVBuf[6], mVBuf[10], mVBuf[14]}, // Row 2
            {mVBuf[3], mVBuf[7], mVBuf[11], mVBuf[15]}}; // Row 3
        // Jama reads each inner array as a row, so row i of the returned Matrix holds GL row i.
        // A translation stored in mVBuf[12..14] ends up in column 3.
        return Matrix.constructWithCopy(modelViewArray);
    }

    /**
     * This method gets the modelview matrix
     * @param    gL
     * @return    the modelview matrix
     */
    public static float[][] getModelViewMatrixF(final GL gL) {
        // Get a FloatBuffer for the modelView using the BufferUtil
        FloatBuffer modelViewBuffer = BufferUtil.newFloatBuffer(16);
        gL.glGetFloatv(GL.GL_MODELVIEW_MATRIX, modelViewBuffer);
        // get the array of floats that JOGL likes for result params
        final float[] mVBuf = new float[modelViewBuffer.remaining()];
        // The outer index of the result is the GL column, so [3][0..2] holds the translation.
        modelViewBuffer.get(mVBuf);
        /* transfer the to a normal 2d array.  remember that OpenGl expects you
         * to use [columns][rows] and not [rows][columns]
         * 0     4     8     12
         * 1     5     9     13
         * 2     6     10    14
         * 3     7     11    15
         */
        //m[Column][Row]
        return new float[][] {
            {mVBuf[0], mVBuf[1], mVBuf[2], mVBuf[3]}, // Column 0
            {mVBuf[4], mVBuf[5], mVBuf[6], mVBuf[7]}, // Column 1
            {mVBuf[8], mVBuf[9], mVBuf[10], mVBuf[11]}, // Column 2
            {mVBuf[12], mVBuf[13], mVBuf[14], mVBuf[15]}};
    }

    /**
     * This method gets the "projection matrix" GL_PROJECTION_MATRIX.
     * @param gL 
     * @return the projection matrix
     */
    public static Matrix getProjectionMatrix(final GL gL) {
        final DoubleBuffer projectionBuffer = BufferUtil.newDoubleBuffer(16);
        gL.glGetDoublev(GL.GL_PROJECTION_MATRIX, projectionBuffer);
        final double[] p = new double[projectionBuffer.remaining()];
        // As with the modelview, the outer index of the result is the GL row. p[11], the -1 of
        // a perspective matrix, lands at [3][2].
        projectionBuffer.get(p);
        /* transfer the to a normal 2d array.  remember that OpenGl expects you
         * to use [columns][rows] and not [rows][columns]
         */
        //m[Row][Column]
        return Matrix.constructWithCopy(new double[][] {
            {p[0], p[4], p[8], p[12]}, // Row 0
            {p[1], p[5], p[9], p[13]}, // Row 1
            {p[2], p[6], p[10], p[14]}, // Row 2
            {p[3], p[7], p[11], p[15]}}); // Row 3
    }

    /**
     * This method gets the "projection matrix" GL_PROJECTION_MATRIX.
     * @param gL 
     * @return the projection matrix
     */
    public static float[][] getProjectionMatrixF(final GL gL) {
        final FloatBuffer projectionBuffer = BufferUtil.newFloatBuffer(16);
        gL.glGetFloatv(GL.GL_PROJECTION_MATRIX, projectionBuffer);
        final float[] p = new float[projectionBuffer.remaining()];
        projectionBuffer.get(p);
        /* transfer the to a normal 2d array.  remember that OpenGl expects you
         * to use [columns][rows] and not [rows][columns]
         */
        //m[Column][Row]
        return new float[][] {
            {p[0], p[1], p[2], p[3]}, // Column 0
            {p[4], p[5], p[6], p[7]}, // Column 1
            {p[8], p[9], p[10], p[11]}, // Column 2
            {p[12], p[13], p[14], p[15]}};
    }

    /**
     * This method gets the viewport GL_VIEWPORT as x, y, width and height.
     * @param gL
     * @return the viewport as a single row
     */
    public static float[][] getViewPortMatrixF(final GL gL) {
        // The result is one row {x, y, width, height}, with the ints widened to float.
        final IntBuffer viewPortBuffer = IntBuffer.allocate(4);
        gL.glGetIntegerv(GL.GL_VIEWPORT, viewPortBuffer);
        final float[] p = new float[viewPortBuffer.remaining()];
        for (int i = 0; i < p.length; i++) {
            // The absolute get(i) reads by index, so the buffer's position does not affect the
            // values read.
            p[i] = viewPortBuffer.get(i);
        }
        return new float[][] {
            {p[0], p[1], p[2], p[3]}};
    }

    /**
     * This method builds the matrix that takes the local coordinates of a thing3D to normalized device coordinates,
     * using the current GL modelview and projection matrices.
     *
     * @param gL
     * @param localObject
     * @return a 4X4 matrix, the operator that casts local coordinates to screen space.
     */
    public static Matrix toNDCMatrix(final GL gL, final Thing3D localObject) {
        Matrix M;

        // get matrix to descend localObject to assembly...
        final Assembly assembly = localObject.getParentAssembly().getParentAssembly();//get grandparent.
        M = Matrix.identity(4, 4);//default assembly to self is identiy...
        if (assembly != null) {
            final List<Transform3D> transforms;
            try {
                transforms = TransformCollector.getTransformsBetween(assembly, localObject, Connectable.CONNECTION_TYPE.BENT);
                // Walking from the end and multiplying on the left gives T0·T1·…·Tn-1. With [A,
                // B], M becomes B and then A·B, so the last transform touches the point first.
                int idx = transforms.size();
                while (--idx >= 0) {
                    M = transforms.get(idx).getTransformationMatrix().times(M);
                }
            } catch (final ObjectNotFoundException ex) {
                // Nothing has been multiplied yet when this is thrown, so M stays identity. The
                // point is then treated as already in the grandparent's frame.
                Logger.getInstance().addEntry("debug", "thing3d " + localObject.getName() + " was not a child of reference: " + assembly.getName());
            }
        }
        // multiply model by coordinate change...
        M = getModelViewMatrix(gL).times(M);
        // return the composite transformation,
        return getProjectionMatrix(gL).times(M);
    }

    /**
     * This method transforms a local point to normalized device coordinates (NDC).
     *
     * @param v the local point.
     * @param gL
     * @param localObject is the local coordinate <code>Thing3D</code> reference.
     * @return the x,y,z of the transformed point.
     */
    public static double[] toNDCCoords(double[] v, final GL gL, final Thing3D localObject) {
        final Matrix M = toNDCMatrix(gL, localObject);
        // We have to give the point a fourth position in homogeneous coordinates
        v = new double[]{v[0], v[1], v[2], 1.0};
        final double[] c = VecMath.matrixMultiply4x4(M, v);
        // return the NDC coords.
        return new double[]{c[0] / c[3], c[1] / c[3], c[2] / c[3]};
    }

    /**
     * This method is for converting a normal from its local coordinate system to the normalized screen coordinates.
     *
     * @param n3x1 the normal vector.
     * @param gL
     * @param localObject is the local coordinate <code>Thing3D</code> reference.
     * @return the x,y,z of the transformed normal.
     */
    public static double[] toNDCCoords_Normal(double[] n3x1, final GL gL, final Thing3D localObject) {
        // normals transform with the inverse transpose,
        final Matrix M = toNDCMatrix(gL, localObject).inverse().transpose();
        // We have to give the normal a fourth position in homogeneous coordinates
        n3x1 = new double[]{n3x1[0], n3x1[1], n3x1[2], 1.0};
        // return the NDC normal coords.
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, n3x1), 3);
    }
    
    
    /**
     * This method puts a vector from ndc coordinates to local coordinates.
     *
     * @param v3x1 the vector to be transformed
     * @param gL
     * @param localObject
     * @return  the same vector in the local coordinate system.
     */
    public static double[] fromNDCCoords(double[] v3x1, final GL gL, final Thing3D localObject) {
        // inverse() throws a RuntimeException when the composite matrix is singular, and nothing
        // here catches it.
        final Matrix M = toNDCMatrix(gL, localObject).inverse();
        // We have to give the vector a fourth position in homogeneous coordinates
        v3x1 = new double[]{v3x1[0], v3x1[1], v3x1[2], 1.0};
        // return the local coords.
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, v3x1), 3);
    }

    /**
     * This method puts a normal from ndc coordinates to local coordinates.
     *
     * @param n3x1 the normal vector.
     * @param gL
     * @param localObject
     * @return the normal in the local coordinate system.
     */
    public static double[] fromNDCCoords_Normal(double[] n3x1, final GL gL, final Thing3D localObject) {
        // inverse().transpose().inverse() equals the plain transpose of the NDC matrix. The two
        // inversions still need that matrix to be invertible.
        final Matrix M = toNDCMatrix(gL, localObject).inverse().transpose().inverse();
        // We have to give the normal a fourth position in homogeneous coordinates
        n3x1 = new double[]{n3x1[0], n3x1[1], n3x1[2], 1.0};
        // return the local normal coords.
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, n3x1), 3);
    }
    
    /**
     * This method projects a local point onto window coordinates using the current GL matrices and viewport.
     *
     * @param v3x1 the local point
     * @param gl
     * @param localObject
     * @return the window coordinates
     */
    public static double[] toWindowCoords(double[] v3x1, final GL gl, final Thing3D localObject) {
        // This uses the parent, not the grandparent as toNDCMatrix does. With no parent, the point
        // must already be in the current modelview's object space.
        final Assembly assembly = localObject.getParentAssembly();
        if (assembly != null) {
            v3x1 = CoordinateChangeFactory.ascendToAssemblyView(v3x1, localObject, assembly, Connectable.CONNECTION_TYPE.AS_IS);
        }
        // The matrices and viewport are read from the GL state at call time, so the intended ones
        // must already be loaded.
        GLU glu = new GLU();
        // Get a DoubleBuffer for the modelView using the BufferUtil
        final DoubleBuffer modelViewBuffer = BufferUtil.newDoubleBuffer(16);
        // Get modelview for projecting
        gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelViewBuffer);
        final DoubleBuffer projectionBuffer = BufferUtil.newDoubleBuffer(16);
        // Get projection for projecting
        gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projectionBuffer);
        final IntBuffer viewportBuffer = BufferUtil.newIntBuffer(4);
        // Get viewport for projecting
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewportBuffer);

        // Bufffer for the x,y,z coordinates of the output
        final DoubleBuffer win = BufferUtil.newDoubleBuffer(3);
        // use gLU object to project our 3d coordinates onto 2d screen coords.
        glu.gluProject(v3x1[0], v3x1[1], v3x1[2], modelViewBuffer, projectionBuffer, viewportBuffer, win);
        //now get the buffer into a double array...
        final double[] w = new double[win.remaining()];
        // The output is window x and y from the viewport's lower-left corner, plus depth z. With
        // viewport {0, 0, 800, 600}, NDC (0, 0, 0) comes out at (400, 300, 0.5).
        win.get(w);
        return w;
    }

    /**
     * This method projects a point onto window coordinates using the current GL matrices and viewport.
     *
     * @param v3x1 the point
     * @param gl
     * @return the window coordinates
     */
    public static float[] toWindowCoords(float[] v3x1, final GL gl) {
        // There is no assembly ascent here, so the point must already be in the current
        // modelview's object space.
        GLU glu = new GLU();
        // Get a DoubleBuffer for the modelView using the BufferUtil
        final DoubleBuffer modelViewBuffer = BufferUtil.newDoubleBuffer(16);
        // Get modelview for projecting
        gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelViewBuffer);
        final DoubleBuffer projectionBuffer = BufferUtil.newDoubleBuffer(16);
        // Get projection for projecting
        gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projectionBuffer);
        final IntBuffer viewportBuffer = BufferUtil.newIntBuffer(4);
        // Get viewport for projecting
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewportBuffer);

        // Bufffer for the x,y,z coordinates of the output
        final DoubleBuffer win = BufferUtil.newDoubleBuffer(3);
        // use gLU object to project our 3d coordinates onto 2d screen coords.
        glu.gluProject(v3x1[0], v3x1[1], v3x1[2], modelViewBuffer, projectionBuffer, viewportBuffer, win);
        //now get the buffer into a double array...
        final double[] temp = new double[win.remaining()];
        // The results are narrowed to float, which keeps about seven significant digits.
        win.get(temp);
        //return those coords as a float array.
        float[] w = new float[]{(float) temp[0], (float) temp[1], (float) temp[2]};
        return w;
    }

    /**
     * This method unprojects window coordinates back to object coordinates using the current GL matrices and
     * viewport.
     *
     * @param v3x1 the window position
     * @param gl
     * @return the object coordinates
     */
    public static float[] fromWindowCoords(float[] v3x1, final GL gl) {
        // v3x1 holds window x, y and a depth z. Under the default depth range, depth 0 unprojects
        // onto the near plane and 1 onto the far plane.
        GLU glu = new GLU();
        // Get a DoubleBuffer for the modelView using the BufferUtil
        final DoubleBuffer modelViewBuffer = BufferUtil.newDoubleBuffer(16);
        // Get modelview for unprojecting
        gl.glGetDoublev(GL.GL_MODELVIEW_MATRIX, modelViewBuffer);
        final DoubleBuffer projectionBuffer = BufferUtil.newDoubleBuffer(16);
        // Get projection for unprojecting
        gl.glGetDoublev(GL.GL_PROJECTION_MATRIX, projectionBuffer);
        final IntBuffer viewportBuffer = BufferUtil.newIntBuffer(4);
        // Get viewport for unprojecting
        gl.glGetIntegerv(GL.GL_VIEWPORT, viewportBuffer);

        // Bufffer for the x,y,z coordinates of the output
        final DoubleBuffer win = BufferUtil.newDoubleBuffer(3);
        // use gLU object to unproject the window coords into object coords.
        glu.gluUnProject(v3x1[0], v3x1[1], v3x1[2], modelViewBuffer, projectionBuffer, viewportBuffer, win);
        //now get the buffer into a double array...
        final double[] temp = new double[win.remaining()];
        win.get(temp);
        //return those coords as a float array.
        float[] w = new float[]{(float) temp[0], (float) temp[1], (float) temp[2]};
        return w;
    }

    /**
     * This method brings a window (mouse) position back through the camera's viewport, projection and modelview
     * matrices and down into the coordinate system of the reference.
     *
     * @param mousePosition
     * @param camera
     * @param reference
     * @return the position in the reference's coordinate system.
     */
    public static double[] fromWindowCoords(double[] mousePosition, final Camera camera, final Thing3D reference) {
        // Each of the three camera matrices must be invertible, or inverse() throws a
        // RuntimeException.
        final Matrix viewPortInverseMatrix = camera.getViewPortMatrix().inverse();
        final Matrix modelViewInverseMatrix = camera.getModelViewMatrix().inverse();
        final Matrix projectionInverseMatrix = camera.getProjectionMatrix().inverse();
        
        // The product applies right to left: the viewport inverse first, then the projection
        // inverse, then the modelview inverse. Any other order gives a different matrix.
        final Matrix Q = modelViewInverseMatrix.times(projectionInverseMatrix).times(viewPortInverseMatrix);

        // mousePosition needs x, y and a depth, and 1 is appended as the homogeneous w.
        double[] mouseToObjectPosition = new double[]{mousePosition[0], mousePosition[1], mousePosition[2], 1};
        mouseToObjectPosition = Arrays.copyOf(VecMath.matrixMultiply4x4(Q, mouseToObjectPosition), 3);
        Assembly parentAssembly = reference.getParentAssembly();
        // The unprojected point is in the parent assembly's view, so it is descended from there
        // into the reference's frame.
        double[] referencePosition = CoordinateChangeFactory.descendFromAssemblyView(mouseToObjectPosition, parentAssembly, reference, Connectable.CONNECTION_TYPE.AS_IS);
        return referencePosition;//now it is in the reference's coordinate system.
    }

    /**
     * This method builds a look-at view matrix from the camera's point, look point and up direction.
     * @param camera 
     * @return the modelview matrix of the camera
     */
    public static Matrix getModelViewMatrix(final Camera camera) {

        // get the camera base,
        final double[] cameraPt = camera.getCameraPoint();
        // get the camera look point,
        final double[] lookPt = camera.getLookPoint();
        // get the camera's up vector.
        final double[] upDir = camera.getUpDir();

        // generate a forward pointing axis from the camera,
        final double[] forwardAxis = VecMath.normalize(VecMath.subtract(lookPt, cameraPt));
        // generate a left pointing axis from the camera,
        final double[] leftAxis = VecMath.normalVector(upDir, forwardAxis);
        // generate an up pointing axis from the camera.
        final double[] upAxis = VecMath.normalVector(forwardAxis, leftAxis);
        // The rows of the result are the negated left, up and negated forward axes, so a point is rotated into
        // camera axes by its dot product with each.
        final double lx = leftAxis[0];
        final double ly = leftAxis[1];
        final double lz = leftAxis[2];

        final double ux = upAxis[0];
        final double uy = upAxis[1];
        final double uz = upAxis[2];

        final double fx = forwardAxis[0];
        final double fy = forwardAxis[1];
        final double fz = forwardAxis[2];

        // tx ty and tz are the negated projections of the camera point onto each axis.
        final double tx = -1 * VecMath.innerProduct(leftAxis, cameraPt);
        // Example: a camera at (0, 0, 5) looking at the origin gives forward (0, 0, -1) and tz =
        // 5. The camera's own third coordinate maps to 1·5 - 5 = 0, and the camera point always
        // lands at the origin.
        final double ty = -1 * VecMath.innerProduct(upAxis, cameraPt);
        final double tz = -1 * VecMath.innerProduct(forwardAxis, cameraPt);

        // build the matrix from the negated left, up and negated forward axes and tx ty and tz.
        final double[] m1 = new double[]{-lx, -ly, -lz, -tx};
        final double[] m2 = new double[]{ux, uy, uz, ty};
        final double[] m3 = new double[]{-fx, -fy, -fz, -tz};
        // The bottom row keeps w unchanged, so this matrix has no projective part.
        final double[] m4 = new double[]{0, 0, 0, 1};

        // return the matrix as an actual matrix.
        return new Matrix(new double[][]{m1, m2, m3, m4});
    }

    /**
     * This method generates a perspective projection matrix which converts eye coordinates to clip coordinates.
     *
     * @param camera
     * @return the camera's projection matrix.
     */
    public static Matrix getProjectionMatrix(final Camera camera) {
        // the camera's field of view is fixed at 30 degrees.
        final double fovy = 30;
        // If far equals near, d is zero and m33 and m34 become infinite or NaN. A zero aspect
        // ratio does the same to m11. Double arithmetic throws nothing here.
        final double n = camera.getNearPlane();
        final double f = camera.getFarPlane();
        final double d = f - n;

        // cotan(fovy / 2)
        final double m22 = 1.0d / Math.tan(Math.toRadians(fovy / 2));
        // divided by the aspect ratio
        final double m11 = m22 / camera.getAspectRatio();
        // Example: near 1 and far 100 give d = 99, m33 = -101/99 ≈ -1.0202 and m34 = -200/99 ≈
        // -2.0202. m22 = 1/tan(15°) ≈ 3.732, and an aspect ratio of 2 makes m11 ≈ 1.866.
        final double m33 = -(f + n) / d;

        final double m34 = -2.0d * f * n / d;

        final double[] m1 = new double[]{m11, 0, 0, 0};
        final double[] m2 = new double[]{0, m22, 0, 0};
        final double[] m3 = new double[]{0, 0, m33, m34};
        // This row sets w to minus the eye-space z.
        final double[] m4 = new double[]{0, 0, -1, 0};

        return new Matrix(new double[][]{m1, m2, m3, m4});
    }

    /**
     * This method builds the matrix that takes the local coordinates of a thing3D to normalized device coordinates,
     * using the camera's modelview and projection matrices.
     *
     * @param camera
     * @param localObject
     * @return a 4X4 matrix, the operator that casts local coordinates to screen space.
     */
    public static Matrix toNDCMatrix(final Camera camera, final Thing3D localObject) {
        // This builds the same chain as the GL version, but from the camera's own matrices, so no
        // GL state is read. localObject still needs a parent assembly.
        final Assembly assembly = localObject.getParentAssembly().getParentAssembly();//get grandparent.
        // get matrix to descend localObject to assembly...
        Matrix M = Matrix.identity(4, 4);//default assembly to self is identiy...
        if (assembly != null) {
            final List<Transform3D> transforms;
            try {
                transforms = TransformCollector.getTransformsBetween(assembly, localObject, Connectable.CONNECTION_TYPE.BENT);
                int idx = transforms.size();
                while (--idx >= 0) {
                    M = transforms.get(idx).getTransformationMatrix().times(M);
                }
            } catch (final ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("debug", "thing3d " + localObject.getName() + " was not a child of reference: " + assembly.getName());
            }
        }
        // multiply model by coordinate change...
        M = getModelViewMatrix(camera).times(M);
        // return the composite transformation,
        return getProjectionMatrix(camera).times(M);
    }

    /**
     * This method transforms a local point to normalized device coordinates (NDC).
     *
     * @param v the local point.
     * @param camera
     * @param localObject is the local coordinate <code>Thing3D</code> reference.
     * @return the x,y,z of the transformed point.
     */
    public static double[] toNDCCoords(double[] v, final Camera camera, final Thing3D localObject) {
        final Matrix M = toNDCMatrix(camera, localObject);

        v = new double[]{v[0], v[1], v[2], 1.0};
        final double[] c = VecMath.matrixMultiply4x4(M, v);
        // return the NDC coords.
        return new double[]{c[0] / c[3], c[1] / c[3], c[2] / c[3]};
    }

    /**
     * This method is for converting a normal from its local coordinate system to the normalized screen coordinates.
     *
     * @param n3x1 the normal vector.
     * @param camera
     * @param localObject is the local coordinate <code>Thing3D</code> reference.
     * @return the normalized x,y,z of the transformed normal.
     */
    public static double[] toNDCCoords_Normal(double[] n3x1, final Camera camera, final Thing3D localObject) {
        // normals transform with the inverse transpose,
        final Matrix M = toNDCMatrix(camera, localObject).inverse().transpose();
        // We have to give the normal a fourth position in homogeneous coordinates
        n3x1 = new double[]{n3x1[0], n3x1[1], n3x1[2], 1.0};
        // return the NDC normal coords.
        return VecMath.normalize(Arrays.copyOf(VecMath.matrixMultiply4x4(M, n3x1), 3));
    }

    /**
     * This method puts a vector from ndc coordinates to local coordinates.
     *
     * @param v3x1
     * @param camera
     * @param localObject
     * @return the same vector in the local coordinate system.
     */
    public static double[] fromNDCCoords(double[] v3x1, final Camera camera, final Thing3D localObject) {
        final Matrix M = toNDCMatrix(camera, localObject).inverse();
        // We have to give the vector a fourth position in homogeneous coordinates
        v3x1 = new double[]{v3x1[0], v3x1[1], v3x1[2], 1.0};
        // return the local coords.
        return Arrays.copyOf(VecMath.matrixMultiply4x4(M, v3x1), 3);
    }

    /**
     * This method puts a normal from ndc coordinates to local coordinates.
     *
     * @param n3x1 the normal vector.
     * @param camera
     * @param localObject
     * @return the normalized normal in the local coordinate system.
     */
    public static double[] fromNDCCoords_Normal(double[] n3x1, final Camera camera, final Thing3D localObject) {
        // Like the GL version, this reduces to the transpose of the NDC matrix. Unlike it, the
        // result is normalized.
        final Matrix M = toNDCMatrix(camera, localObject).inverse().transpose().inverse();
        // We have to give the normal a fourth position in homogeneous coordinates
        n3x1 = new double[]{n3x1[0], n3x1[1], n3x1[2], 1.0};
        // return the local normal coords, normalized.
        return VecMath.normalize(Arrays.copyOf(VecMath.matrixMultiply4x4(M, n3x1), 3));
    }

    /**
     * This method creates the matrix that takes local coordinates to GL space.
     * 
     * @param M
     * @param localObject
     * @return
     */
    public static Matrix toGLSpaceMatrix(final Matrix M, final Thing localObject) {
        // A null localObject leaves Q as identity, so the result equals M.
        Matrix Q = Matrix.identity(4, 4);
        if (localObject != null) {
            // The descension matrix must be invertible, or inverse() throws a RuntimeException.
            Q = localObject.getDescensionMatrix(Connectable.CONNECTION_TYPE.AS_IS).inverse();
        }
        // multiply M by the inverse of the localObject's descension matrix.
        return M.times(Q);
    }

    /**
     * This method brings a point from the local coordinate space of a thing into GL space.
     * 
     * @param v
     * @param M
     * @param localObject
     * @return 
     */
    public static double[] toGLSpaceCoords(double[] v, final Matrix M, final Thing localObject) {
        final Matrix Q = toGLSpaceMatrix(M, localObject);
        // A new four-element array is built, so the caller's vector is untouched. w = 1 lets the
        // translation part apply.
        v = new double[]{v[0], v[1], v[2], 1.0};
        // return the GL space coords.
        return Arrays.copyOf(VecMath.matrixMultiply4x4(Q, v), 3);
    }

    /**
     * This method lets you bring a point from a GLSpace and put it into local coordinate space of a thing.
     * If the transformation fails, the vector is returned as it stands.
     *
     * @param v3x1
     * @param M
     * @param localObject
     * @return
     */
    public static double[] fromGLSpaceCoords(double[] v3x1, final Matrix M, final Thing localObject) {
        // Any RuntimeException, including one from a singular matrix, is caught below.
        try {
            final Matrix Q = toGLSpaceMatrix(M, localObject).inverse();
            v3x1 = new double[]{v3x1[0], v3x1[1], v3x1[2], 1.0};
            // return the local coords.
            return Arrays.copyOf(VecMath.matrixMultiply4x4(Q, v3x1), 3);

        } catch (final RuntimeException ex) {
            // If the inverse fails, this is the caller's own array, neither copied nor trimmed. A
            // failure in the multiply returns the four-element homogeneous array instead.
            return v3x1;
        }
    }

    /**
     * This method is for converting a normal from the local coordinate space of a thing into GL space.
     *
     * @param n3x1 the normal vector.
     * @param M
     * @param localObject
     * @return the normalized x,y,z of the normal.
     */
    public static double[] toGLSpaceCoords_Normal(double[] n3x1, final Matrix M, final Thing localObject) {
        // normals transform with the inverse transpose,
        final Matrix Q = toGLSpaceMatrix(M, localObject).inverse().transpose();
        // We have to give the normal a fourth position in homogeneous coordinates
        n3x1 = new double[]{n3x1[0], n3x1[1], n3x1[2], 1.0};
        // return the GL space normal coords.
        return VecMath.normalize(Arrays.copyOf(VecMath.matrixMultiply4x4(Q, n3x1), 3));
    }

    /**
     * This method brings a normal from GL space into the local coordinate space of a thing.
     * 
     * @param n3x1
     * @param M
     * @param localObject
     * @return
     */
    public static double[] fromGLSpaceCoords_Normal(double[] n3x1, final Matrix M, final Thing localObject) {
        // The double inversion equals the transpose of toGLSpaceMatrix's result, yet both
        // inversions need it invertible. Nothing catches a failure here.
        final Matrix Q = toGLSpaceMatrix(M, localObject).inverse().transpose().inverse();
        n3x1 = new double[]{n3x1[0], n3x1[1], n3x1[2], 1.0};
        // return the local normal coords.
        return VecMath.normalize(Arrays.copyOf(VecMath.matrixMultiply4x4(Q, n3x1), 3));
    }
}
