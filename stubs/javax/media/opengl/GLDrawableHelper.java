/*
 * Stand-in for JOGL 1.1's GLDrawableHelper: the listener list and call sequence the stand-in
 * drawables share. Each display makes the drawable's context current, calls init once and
 * reshape when the size changed, then display, on a GL that draws nothing.
 */
package javax.media.opengl;

import java.util.ArrayList;
import java.util.List;

public class GLDrawableHelper {

    private final List<GLEventListener> listeners = new ArrayList<GLEventListener>();
    private boolean initialized;
    private int lastWidth = -1;
    private int lastHeight = -1;

    public synchronized void addGLEventListener(GLEventListener listener) {
        listeners.add(listener);
        // a listener added after the first display is initialised on the next one
        initialized = false;
    }

    public synchronized void display(GLAutoDrawable drawable, GLContext context, int width, int height) {
        GLContext previous = GLContext.getCurrent();
        context.makeCurrent();
        try {
            List<GLEventListener> copy = new ArrayList<GLEventListener>(listeners);
            if (!initialized) {
                initialized = true;
                for (GLEventListener l : copy) {
                    l.init(drawable);
                }
                lastWidth = -1;
            }
            if (width != lastWidth || height != lastHeight) {
                lastWidth = width;
                lastHeight = height;
                context.getGL().glViewport(0, 0, width, height);
                for (GLEventListener l : copy) {
                    l.reshape(drawable, 0, 0, width, height);
                }
            }
            for (GLEventListener l : copy) {
                l.display(drawable);
            }
        } finally {
            context.release();
            if (previous != null) {
                previous.makeCurrent();
            }
        }
    }
}
