/*
 * Stand-in for JOGL 1.1's GLU (javax.media.opengl.glu). The matrix helpers (gluLookAt,
 * gluPerspective, gluPickMatrix) act on the matrices of the stand-in GL that was last used, and
 * gluProject/gluUnProject compute real results from the matrices given. Quadrics and the
 * tessellator draw nothing, so a tessellator calls back no primitives. Only the members the
 * program calls are here.
 */
package javax.media.opengl.glu;

import java.nio.DoubleBuffer;
import java.nio.IntBuffer;

import javax.media.opengl.GL;

public class GLU {

    public static final int GLU_TESS_BEGIN = 100100;
    public static final int GLU_TESS_VERTEX = 100101;
    public static final int GLU_TESS_END = 100102;
    public static final int GLU_TESS_ERROR = 100103;
    public static final int GLU_TESS_COMBINE = 100105;
    public static final int GLU_TESS_WINDING_RULE = 100140;
    public static final int GLU_TESS_BOUNDARY_ONLY = 100141;
    public static final int GLU_TESS_WINDING_POSITIVE = 100132;
    public static final int GLU_FILL = 100012;
    public static final int GLU_FLAT = 100001;
    public static final int GLU_OUTSIDE = 100020;
    public static final int GLU_INSIDE = 100021;

    public GLU() {
    }

    public void gluLookAt(double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ,
            double upX, double upY, double upZ) {
        double[] f = normalize(new double[]{centerX - eyeX, centerY - eyeY, centerZ - eyeZ});
        double[] s = normalize(cross(f, new double[]{upX, upY, upZ}));
        double[] u = cross(s, f);
        double[] m = new double[]{
            s[0], u[0], -f[0], 0,
            s[1], u[1], -f[1], 0,
            s[2], u[2], -f[2], 0,
            0, 0, 0, 1};
        // If GL.getMatrixGL() gives null, the matrix is left alone with no error, here and in
        // gluPerspective and gluPickMatrix, whereas JOGL's GLU throws a GLException when no
        // context is current on the thread.
        GL gl = GL.getMatrixGL();
        if (gl != null) {
            gl.multMatrix(m);
            gl.glTranslated(-eyeX, -eyeY, -eyeZ);
        }
    }

    public void gluPerspective(double fovy, double aspect, double zNear, double zFar) {
        // Unlike GLU, which leaves the matrix untouched when aspect is 0, zNear equals zFar or the
        // sine of half fovy is 0, no check is made here, so such input multiplies infinite or NaN
        // entries into the matrix.
        double f = 1.0 / Math.tan(Math.toRadians(fovy) / 2);
        double[] m = new double[16];
        m[0] = f / aspect;
        m[5] = f;
        m[10] = (zFar + zNear) / (zNear - zFar);
        m[11] = -1;
        m[14] = 2 * zFar * zNear / (zNear - zFar);
        GL gl = GL.getMatrixGL();
        if (gl != null) {
            gl.multMatrix(m);
        }
    }

    public void gluPickMatrix(double x, double y, double width, double height, int[] viewport, int offset) {
        if (width <= 0 || height <= 0) {
            return;
        }
        GL gl = GL.getMatrixGL();
        if (gl != null) {
            gl.glTranslated((viewport[offset + 2] - 2 * (x - viewport[offset])) / width,
                    (viewport[offset + 3] - 2 * (y - viewport[offset + 1])) / height, 0);
            gl.glScaled(viewport[offset + 2] / width, viewport[offset + 3] / height, 1.0);
        }
    }

    public void gluPickMatrix(double x, double y, double width, double height, IntBuffer viewport) {
        int[] v = new int[4];
        for (int i = 0; i < 4; i++) {
            v[i] = viewport.get(viewport.position() + i);
        }
        gluPickMatrix(x, y, width, height, v, 0);
    }

    public boolean gluProject(double objX, double objY, double objZ, DoubleBuffer model, DoubleBuffer proj,
            IntBuffer view, DoubleBuffer winPos) {
        double[] in = transform(read(proj), transform(read(model), new double[]{objX, objY, objZ, 1}));
        if (in[3] == 0) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            in[i] = in[i] / in[3] * 0.5 + 0.5;
        }
        int p = view.position();
        winPos.put(winPos.position(), view.get(p) + in[0] * view.get(p + 2));
        winPos.put(winPos.position() + 1, view.get(p + 1) + in[1] * view.get(p + 3));
        winPos.put(winPos.position() + 2, in[2]);
        return true;
    }

    public boolean gluUnProject(double winX, double winY, double winZ, DoubleBuffer model, DoubleBuffer proj,
            IntBuffer view, DoubleBuffer objPos) {
        double[] inverse = invert(GL.multiply(read(proj), read(model)));
        int p = view.position();
        // A zero viewport width or height makes this return false here, whereas JOGL's GLU makes
        // no such check and divides by it.
        if (inverse == null || view.get(p + 2) == 0 || view.get(p + 3) == 0) {
            return false;
        }
        double[] in = new double[]{
            (winX - view.get(p)) / view.get(p + 2) * 2 - 1,
            (winY - view.get(p + 1)) / view.get(p + 3) * 2 - 1,
            winZ * 2 - 1,
            1};
        double[] out = transform(inverse, in);
        if (out[3] == 0) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            objPos.put(objPos.position() + i, out[i] / out[3]);
        }
        return true;
    }

    public String gluErrorString(int errorCode) {
        // Gives only the code in a fixed phrase, whereas JOGL's GLU returns a descriptive message
        // for each known error code.
        return "GLU error " + errorCode;
    }

    public GLUquadric gluNewQuadric() {
        return new GLUquadric();
    }

    public void gluDeleteQuadric(GLUquadric quad) {
    }

    public void gluQuadricDrawStyle(GLUquadric quad, int draw) {
    }

    public void gluQuadricNormals(GLUquadric quad, int normal) {
    }

    public void gluQuadricOrientation(GLUquadric quad, int orientation) {
    }

    public void gluCylinder(GLUquadric quad, double base, double top, double height, int slices, int stacks) {
    }

    public void gluSphere(GLUquadric quad, double radius, int slices, int stacks) {
    }

    public void gluDisk(GLUquadric quad, double inner, double outer, int slices, int loops) {
    }

    public static GLUtessellator gluNewTess() {
        return new GLUtessellator();
    }

    public static void gluTessCallback(GLUtessellator tess, int which, GLUtessellatorCallback callback) {
    }

    public static void gluTessProperty(GLUtessellator tess, int which, double value) {
    }

    public static void gluTessNormal(GLUtessellator tess, double x, double y, double z) {
    }

    public static void gluTessBeginPolygon(GLUtessellator tess, Object data) {
    }

    public static void gluTessBeginContour(GLUtessellator tess) {
    }

    public static void gluTessVertex(GLUtessellator tess, double[] coords, int offset, Object data) {
    }

    public static void gluTessEndContour(GLUtessellator tess) {
    }

    public static void gluTessEndPolygon(GLUtessellator tess) {
    }

    private static double[] read(DoubleBuffer b) {
        double[] m = new double[16];
        for (int i = 0; i < 16; i++) {
            m[i] = b.get(b.position() + i);
        }
        return m;
    }

    /** column-major matrix times column vector */
    private static double[] transform(double[] m, double[] v) {
        double[] r = new double[4];
        for (int row = 0; row < 4; row++) {
            r[row] = m[row] * v[0] + m[4 + row] * v[1] + m[8 + row] * v[2] + m[12 + row] * v[3];
        }
        return r;
    }

    /** inverse of a 4x4 matrix by Gauss-Jordan elimination, or null if it is singular */
    private static double[] invert(double[] m) {
        double[][] a = new double[4][8];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                a[r][c] = m[c * 4 + r];
            }
            a[r][4 + r] = 1;
        }
        for (int c = 0; c < 4; c++) {
            int pivot = c;
            for (int r = c + 1; r < 4; r++) {
                if (Math.abs(a[r][c]) > Math.abs(a[pivot][c])) {
                    pivot = r;
                }
            }
            if (a[pivot][c] == 0) {
                return null;
            }
            double[] tmp = a[c];
            a[c] = a[pivot];
            a[pivot] = tmp;
            double d = a[c][c];
            for (int k = 0; k < 8; k++) {
                a[c][k] /= d;
            }
            for (int r = 0; r < 4; r++) {
                if (r != c && a[r][c] != 0) {
                    double f = a[r][c];
                    for (int k = 0; k < 8; k++) {
                        a[r][k] -= f * a[c][k];
                    }
                }
            }
        }
        double[] inv = new double[16];
        for (int r = 0; r < 4; r++) {
            for (int c = 0; c < 4; c++) {
                inv[c * 4 + r] = a[r][4 + c];
            }
        }
        return inv;
    }

    private static double[] normalize(double[] v) {
        double len = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
        return len == 0 ? v : new double[]{v[0] / len, v[1] / len, v[2] / len};
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }
}
