/*
 * Stand-in for JOGL 1.1's GLAutoDrawable (with the component-event members of its ComponentEvents
 * parent that the program calls): a drawable that calls its GLEventListeners with a GL that
 * draws nothing.
 */
package javax.media.opengl;

import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

public interface GLAutoDrawable {

    public GL getGL();

    public GLContext getContext();

    public GLContext createContext(GLContext shareWith);

    public void addGLEventListener(GLEventListener listener);

    public void display();

    public void repaint();

    public void swapBuffers();

    public void setAutoSwapBufferMode(boolean onOrOff);

    public void addMouseListener(MouseListener l);

    public void addMouseMotionListener(MouseMotionListener l);

    public void addMouseWheelListener(MouseWheelListener l);

    public void addKeyListener(KeyListener l);

    public void addFocusListener(FocusListener l);
}
