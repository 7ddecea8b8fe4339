/*
 * Stand-in for JOGL 1.1's GLContext: owns one stand-in GL. Making it current records it as the
 * thread's current context (read by the stand-in Screenshot); no OpenGL context exists.
 */
package javax.media.opengl;

public class GLContext {

    public static final int CONTEXT_NOT_CURRENT = 0;
    public static final int CONTEXT_CURRENT = 1;

    private static final ThreadLocal<GLContext> current = new ThreadLocal<GLContext>();

    private final GL gl = new GL();

    public static GLContext getCurrent() {
        return current.get();
    }

    public GL getGL() {
        return gl;
    }

    /**
     * Always returns CONTEXT_CURRENT, though JOGL's context can return CONTEXT_NOT_CURRENT or
     * CONTEXT_CURRENT_NEW.
     */
    public int makeCurrent() {
        current.set(this);
        return CONTEXT_CURRENT;
    }

    public void release() {
        if (current.get() == this) {
            current.remove();
        }
    }

    public void destroy() {
        release();
    }
}
