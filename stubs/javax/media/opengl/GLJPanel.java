/*
 * Stand-in for JOGL 1.1's GLJPanel: a Swing panel that, on each paint or display, calls its
 * GLEventListeners with a GL that draws nothing. No OpenGL context can exist here.
 */
package javax.media.opengl;

import java.awt.Graphics;

import javax.swing.JPanel;

public class GLJPanel extends JPanel implements GLAutoDrawable {

    private final GLDrawableHelper helper = new GLDrawableHelper();
    private GLContext context = new GLContext();

    public GLJPanel() {
        this(new GLCapabilities());
    }

    /**
     * The capabilities are ignored here, whereas JOGL's GLJPanel uses them to set up its offscreen
     * rendering.
     */
    public GLJPanel(GLCapabilities capabilities) {
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        display();
    }

    public void display() {
        // as with a real drawable, nothing is set up before the panel is on screen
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
