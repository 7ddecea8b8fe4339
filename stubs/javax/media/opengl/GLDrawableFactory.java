/*
 * Stand-in for JOGL 1.1's GLDrawableFactory: makes offscreen stand-in pbuffers, whose GL draws
 * nothing.
 */
package javax.media.opengl;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

public class GLDrawableFactory {

    private static final GLDrawableFactory factory = new GLDrawableFactory();

    public static GLDrawableFactory getFactory() {
        return factory;
    }

    /**
     * Always true here, whereas JOGL answers according to what the graphics hardware supports.
     */
    public boolean canCreateGLPbuffer() {
        return true;
    }

    /**
     * @param chooser unused; the stand-in has no pixel formats to choose from
     */
    public GLPbuffer createGLPbuffer(GLCapabilities capabilities, Object chooser, int width, int height, GLContext shareWith) {
        // Capabilities and shareWith are ignored, so the pbuffer's context shares nothing with any
        // other context, unlike JOGL.
        return new Pbuffer(width, height);
    }

    private static class Pbuffer implements GLPbuffer {

        private final GLDrawableHelper helper = new GLDrawableHelper();
        private final GLContext context = new GLContext();
        private final int width;
        private final int height;

        Pbuffer(int width, int height) {
            this.width = width;
            this.height = height;
            context.getGL().glViewport(0, 0, width, height);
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

        public void display() {
            helper.display(this, context, width, height);
        }

        public void repaint() {
            display();
        }

        public void swapBuffers() {
        }

        public void setAutoSwapBufferMode(boolean onOrOff) {
        }

        public void destroy() {
            context.destroy();
        }

        // an offscreen buffer has no component events
        public void addMouseListener(MouseListener l) {
        }

        public void addMouseMotionListener(MouseMotionListener l) {
        }

        public void addMouseWheelListener(MouseWheelListener l) {
        }

        public void addKeyListener(KeyListener l) {
        }

        public void addFocusListener(FocusListener l) {
        }
    }
}
