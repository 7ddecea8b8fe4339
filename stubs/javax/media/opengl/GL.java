/*
 * Stand-in for JOGL 1.1's GL (javax.media.opengl). No OpenGL context can exist here, so this GL
 * draws nothing. It only keeps the state the program reads back: the viewport, the modelview and
 * projection matrix stacks (so gluProject/gluUnProject give real results), display-list and
 * buffer names. Selection mode records no hits. Only the members the program calls are here.
 */
package javax.media.opengl;

import java.nio.Buffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

public class GL {

    public static final int GL_LINES = 0x0001;
    public static final int GL_TRIANGLES = 0x0004;
    public static final int GL_TRIANGLE_STRIP = 0x0005;
    public static final int GL_TRIANGLE_FAN = 0x0006;
    public static final int GL_QUAD_STRIP = 0x0008;
    public static final int GL_POLYGON = 0x0009;
    public static final int GL_ONE = 1;
    public static final int GL_SRC_ALPHA = 0x0302;
    public static final int GL_ONE_MINUS_SRC_ALPHA = 0x0303;
    public static final int GL_LEQUAL = 0x0203;
    public static final int GL_FRONT = 0x0404;
    public static final int GL_FRONT_AND_BACK = 0x0408;
    public static final int GL_CCW = 0x0901;
    public static final int GL_LINE_STIPPLE = 0x0B24;
    public static final int GL_LIGHTING = 0x0B50;
    public static final int GL_LIGHT_MODEL_TWO_SIDE = 0x0B52;
    public static final int GL_COLOR_MATERIAL = 0x0B57;
    public static final int GL_DEPTH_TEST = 0x0B71;
    public static final int GL_NORMALIZE = 0x0BA1;
    public static final int GL_VIEWPORT = 0x0BA2;
    public static final int GL_MODELVIEW_MATRIX = 0x0BA6;
    public static final int GL_PROJECTION_MATRIX = 0x0BA7;
    public static final int GL_BLEND = 0x0BE2;
    public static final int GL_POLYGON_SMOOTH_HINT = 0x0C53;
    public static final int GL_MAX_TEXTURE_SIZE = 0x0D33;
    public static final int GL_MAP1_VERTEX_3 = 0x0D97;
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_NICEST = 0x1102;
    public static final int GL_AMBIENT = 0x1200;
    public static final int GL_DIFFUSE = 0x1201;
    public static final int GL_SPECULAR = 0x1202;
    public static final int GL_POSITION = 0x1203;
    public static final int GL_COMPILE = 0x1300;
    public static final int GL_FLOAT = 0x1406;
    public static final int GL_EMISSION = 0x1600;
    public static final int GL_SHININESS = 0x1601;
    public static final int GL_AMBIENT_AND_DIFFUSE = 0x1602;
    public static final int GL_COLOR_INDEXES = 0x1603;
    public static final int GL_MODELVIEW = 0x1700;
    public static final int GL_PROJECTION = 0x1701;
    public static final int GL_LINE = 0x1B01;
    public static final int GL_FILL = 0x1B02;
    public static final int GL_RENDER = 0x1C00;
    public static final int GL_SELECT = 0x1C02;
    public static final int GL_SMOOTH = 0x1D01;
    public static final int GL_MODULATE = 0x2100;
    public static final int GL_TEXTURE_ENV_MODE = 0x2200;
    public static final int GL_TEXTURE_ENV = 0x2300;
    public static final int GL_TEXTURE_WRAP_S = 0x2802;
    public static final int GL_TEXTURE_WRAP_T = 0x2803;
    public static final int GL_CLAMP = 0x2900;
    public static final int GL_REPLACE = 0x1E01;
    public static final int GL_LIGHT0 = 0x4000;
    public static final int GL_LIGHT1 = 0x4001;
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;
    public static final int GL_DEPTH_BUFFER_BIT = 0x0100;
    public static final int GL_POLYGON_OFFSET_FILL = 0x8037;
    public static final int GL_RESCALE_NORMAL = 0x803A;
    public static final int GL_VERTEX_ARRAY = 0x8074;
    public static final int GL_NORMAL_ARRAY = 0x8075;
    public static final int GL_COLOR_ARRAY = 0x8076;
    public static final int GL_TEXTURE_COORD_ARRAY = 0x8078;
    public static final int GL_LIGHT_MODEL_COLOR_CONTROL = 0x81F8;
    public static final int GL_SEPARATE_SPECULAR_COLOR = 0x81FA;
    public static final int GL_ARRAY_BUFFER = 0x8892;
    public static final int GL_STATIC_DRAW = 0x88E4;

    /** the largest texture side this stand-in reports */
    private static final int MAX_TEXTURE_SIZE = 4096;

    private final int[] viewport = new int[4];
    private final Deque<double[]> modelview = new ArrayDeque<double[]>();
    private final Deque<double[]> projection = new ArrayDeque<double[]>();
    private Deque<double[]> currentStack = modelview;
    private float[] clearColor = new float[]{0, 0, 0, 0};
    private final Set<Integer> lists = new HashSet<Integer>();
    private int nextList = 1;
    private int nextBuffer = 1;
    /** the GL whose matrices were last selected or changed; the stand-in GLU works on it */
    private static GL matrixGL;

    public GL() {
        modelview.push(identity());
        projection.push(identity());
    }

    /*
     * matrix state, kept column-major as OpenGL keeps it
     */
    static double[] identity() {
        return new double[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    }

    /** stand-in helper for GLU: the GL whose matrices were last selected or changed */
    public static GL getMatrixGL() {
        return matrixGL;
    }

    /** stand-in helper for GLU: the product a*b of two column-major 4x4 matrices */
    public static double[] multiply(double[] a, double[] b) {
        double[] r = new double[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                double s = 0;
                for (int k = 0; k < 4; k++) {
                    s += a[k * 4 + row] * b[col * 4 + k];
                }
                r[col * 4 + row] = s;
            }
        }
        return r;
    }

    /** stand-in helper for GLU: multiplies the current matrix on the right by m */
    public void multMatrix(double[] m) {
        matrixGL = this;
        currentStack.push(multiply(currentStack.pop(), m));
    }

    public void glMatrixMode(int mode) {
        matrixGL = this;
        // Any mode but GL_PROJECTION, GL_TEXTURE included, picks the modelview stack here; OpenGL
        // keeps a texture stack and ignores unknown modes.
        currentStack = (mode == GL_PROJECTION) ? projection : modelview;
    }

    public void glLoadIdentity() {
        currentStack.pop();
        currentStack.push(identity());
    }

    public void glPushMatrix() {
        // The stack grows without bound here; OpenGL stacks have a fixed depth and report
        // GL_STACK_OVERFLOW.
        currentStack.push(currentStack.peek().clone());
    }

    public void glPopMatrix() {
        // As in OpenGL the last matrix stays, but no GL_STACK_UNDERFLOW error is recorded here.
        if (currentStack.size() > 1) {
            currentStack.pop();
        }
    }

    public void glTranslated(double x, double y, double z) {
        double[] m = identity();
        m[12] = x;
        m[13] = y;
        m[14] = z;
        multMatrix(m);
    }

    public void glTranslatef(float x, float y, float z) {
        glTranslated(x, y, z);
    }

    public void glScaled(double x, double y, double z) {
        double[] m = identity();
        m[0] = x;
        m[5] = y;
        m[10] = z;
        multMatrix(m);
    }

    public void glScalef(float x, float y, float z) {
        glScaled(x, y, z);
    }

    public void glRotated(double angle, double x, double y, double z) {
        double len = Math.sqrt(x * x + y * y + z * z);
        if (len == 0) {
            return;
        }
        x /= len;
        y /= len;
        z /= len;
        double c = Math.cos(Math.toRadians(angle));
        double s = Math.sin(Math.toRadians(angle));
        double t = 1 - c;
        multMatrix(new double[]{
            x * x * t + c, y * x * t + z * s, x * z * t - y * s, 0,
            x * y * t - z * s, y * y * t + c, y * z * t + x * s, 0,
            x * z * t + y * s, y * z * t - x * s, z * z * t + c, 0,
            0, 0, 0, 1});
    }

    public void glRotatef(float angle, float x, float y, float z) {
        glRotated(angle, x, y, z);
    }

    public void glOrtho(double left, double right, double bottom, double top, double near, double far) {
        double[] m = identity();
        // Equal left and right (or bottom and top, near and far) divide by zero here and fill the
        // matrix with infinities or NaN; OpenGL rejects such a call with GL_INVALID_VALUE.
        m[0] = 2 / (right - left);
        m[5] = 2 / (top - bottom);
        m[10] = -2 / (far - near);
        m[12] = -(right + left) / (right - left);
        m[13] = -(top + bottom) / (top - bottom);
        m[14] = -(far + near) / (far - near);
        multMatrix(m);
    }

    public void glViewport(int x, int y, int width, int height) {
        // Negative sizes are stored as given; OpenGL rejects them with GL_INVALID_VALUE.
        viewport[0] = x;
        viewport[1] = y;
        viewport[2] = width;
        viewport[3] = height;
    }

    public void glGetIntegerv(int pname, int[] params, int offset) {
        // Any other name leaves params untouched here, where OpenGL writes its value.
        if (pname == GL_VIEWPORT) {
            System.arraycopy(viewport, 0, params, offset, 4);
        } else if (pname == GL_MAX_TEXTURE_SIZE) {
            // Always 4096 here; a real driver reports its own limit.
            params[offset] = MAX_TEXTURE_SIZE;
        }
    }

    public void glGetIntegerv(int pname, IntBuffer params) {
        int[] values = new int[4];
        glGetIntegerv(pname, values, 0);
        // An unknown name still writes one 0 into the buffer, unlike the array form above.
        int n = (pname == GL_VIEWPORT) ? 4 : 1;
        for (int i = 0; i < n; i++) {
            params.put(params.position() + i, values[i]);
        }
    }

    private double[] getMatrix(int pname) {
        if (pname == GL_MODELVIEW_MATRIX) {
            return modelview.peek();
        }
        if (pname == GL_PROJECTION_MATRIX) {
            return projection.peek();
        }
        // Any other name reads as sixteen zeros here.
        return new double[16];
    }

    public void glGetDoublev(int pname, double[] params, int offset) {
        System.arraycopy(getMatrix(pname), 0, params, offset, 16);
    }

    public void glGetDoublev(int pname, DoubleBuffer params) {
        double[] m = getMatrix(pname);
        for (int i = 0; i < 16; i++) {
            params.put(params.position() + i, m[i]);
        }
    }

    public void glGetFloatv(int pname, FloatBuffer params) {
        double[] m = getMatrix(pname);
        for (int i = 0; i < 16; i++) {
            params.put(params.position() + i, (float) m[i]);
        }
    }

    /*
     * display lists and buffers: names are handed out, nothing is stored
     */
    public int glGenLists(int range) {
        // Range 0 returns the next name and reserves nothing, where OpenGL returns 0; range 3 with
        // nextList at 5 returns 5 and reserves 5, 6 and 7.
        int first = nextList;
        for (int i = 0; i < range; i++) {
            lists.add(nextList++);
        }
        return first;
    }

    public boolean glIsList(int list) {
        return lists.contains(list);
    }

    public void glDeleteLists(int list, int range) {
        for (int i = 0; i < range; i++) {
            lists.remove(list + i);
        }
    }

    public void glNewList(int list, int mode) {
        lists.add(list);
    }

    public void glEndList() {
    }

    public void glCallList(int list) {
    }

    public void glGenBuffers(int n, int[] buffers, int offset) {
        for (int i = 0; i < n; i++) {
            // Names only count up and are never handed out again, as glDeleteBuffers does nothing
            // here.
            buffers[offset + i] = nextBuffer++;
        }
    }

    public void glGenBuffersARB(int n, int[] buffers, int offset) {
        glGenBuffers(n, buffers, offset);
    }

    public void glDeleteBuffers(int n, int[] buffers, int offset) {
    }

    public void glDeleteBuffersARB(int n, int[] buffers, int offset) {
    }

    public void glBindBuffer(int target, int buffer) {
    }

    public void glBindBufferARB(int target, int buffer) {
    }

    public void glBufferData(int target, int size, Buffer data, int usage) {
    }

    public void glBufferDataARB(int target, int size, Buffer data, int usage) {
    }

    /*
     * selection: nothing is drawn, so no hit is ever recorded
     */
    public void glSelectBuffer(int size, IntBuffer buffer) {
    }

    public int glRenderMode(int mode) {
        return 0;
    }

    public void glInitNames() {
    }

    public void glLoadName(int name) {
    }

    public void glPushName(int name) {
    }

    public void glPopName() {
    }

    /*
     * drawing and drawing state: nothing to do without a context
     */
    public void glBegin(int mode) {
    }

    public void glEnd() {
    }

    public void glVertex2d(double x, double y) {
    }

    public void glVertex3f(float x, float y, float z) {
    }

    public void glVertex3dv(double[] v, int offset) {
    }

    public void glNormal3dv(double[] v, int offset) {
    }

    public void glTexCoord2d(double s, double t) {
    }

    public void glColor3f(float r, float g, float b) {
    }

    public void glColor3fv(float[] v, int offset) {
    }

    public void glColor4fv(float[] v, int offset) {
    }

    public void glClear(int mask) {
    }

    public void glClearColor(float r, float g, float b, float a) {
        // Stored unclamped, where OpenGL clamps each part to 0..1; a value outside that range
        // makes Screenshot's Color constructor throw.
        clearColor = new float[]{r, g, b, a};
    }

    /** stand-in helper for Screenshot: the colour an empty frame is cleared to */
    public float[] getClearColor() {
        return clearColor.clone();
    }

    public void glColorMask(boolean r, boolean g, boolean b, boolean a) {
    }

    public void glEnable(int cap) {
    }

    public void glDisable(int cap) {
    }

    public void glEnableClientState(int array) {
    }

    public void glDisableClientState(int array) {
    }

    public void glVertexPointer(int size, int type, int stride, long offset) {
    }

    public void glNormalPointer(int type, int stride, long offset) {
    }

    public void glColorPointer(int size, int type, int stride, long offset) {
    }

    public void glTexCoordPointer(int size, int type, int stride, long offset) {
    }

    public void glDrawArrays(int mode, int first, int count) {
    }

    public void glBlendFunc(int sfactor, int dfactor) {
    }

    public void glDepthFunc(int func) {
    }

    public void glShadeModel(int mode) {
    }

    public void glFrontFace(int mode) {
    }

    public void glHint(int target, int mode) {
    }

    public void glPolygonMode(int face, int mode) {
    }

    public void glPolygonOffset(float factor, float units) {
    }

    public void glLineWidth(float width) {
    }

    public void glLineStipple(int factor, short pattern) {
    }

    public void glLightfv(int light, int pname, float[] params, int offset) {
    }

    public void glLightModelf(int pname, float param) {
    }

    public void glLightModeli(int pname, int param) {
    }

    public void glMaterialfv(int face, int pname, float[] params, int offset) {
    }

    public void glColorMaterial(int face, int mode) {
    }

    public void glTexEnvi(int target, int pname, int param) {
    }

    public void glFlush() {
    }

    public void setSwapInterval(int interval) {
    }

    /**
     * @return true if this GL has a function of that name
     */
    public boolean isFunctionAvailable(String glFunctionName) {
        // Decided by this class's public method names, not by a driver, so Object's methods such
        // as toString count too.
        for (java.lang.reflect.Method m : GL.class.getMethods()) {
            if (m.getName().equals(glFunctionName)) {
                return true;
            }
        }
        return false;
    }
}
