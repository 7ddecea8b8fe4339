/*
 * Stand-in for JOGL 1.1's GLCanvas: an AWT canvas that, on each paint or display, calls its
 * GLEventListeners with a GL that draws nothing. No OpenGL context can exist here.
 */
package javax.media.opengl;

import java.awt.Canvas;
import java.awt.Graphics;

public class GLCanvas extends Canvas implements GLAutoDrawable {

    private final GLDrawableHelper helper = new GLDrawableHelper();
    private GLContext context = new GLContext();

    public GLCanvas() {
        this(new GLCapabilities());
    }

    /**
     * The capabilities are ignored here, whereas JOGL's GLCanvas uses them to choose its pixel
     * format.
     */
    public GLCanvas(GLCapabilities capabilities) {
    }

    @Override
    public void paint(Graphics g) {
        display();
    }

    public void display() {
        // as with a real drawable, nothing is set up before the canvas is on screen
        if (!isDisplayable()) {
            return;
        }
        helper.display(this, context, getWidth(), getHeight());
    }

    public GL getGL() {
        return context.getGL();
    }

    public GLContext getContext() {
        return context;
    }

    public GLContext createContext(GLContext shareWith) {
        return new GLContext();
    }

    public void addGLEventListener(GLEventListener listener) {
        helper.addGLEventListener(listener);
    }

    public void swapBuffers() {
    }

    public void setAutoSwapBufferMode(boolean onOrOff) {
    }
}
