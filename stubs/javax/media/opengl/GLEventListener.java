/*
 * Stand-in for JOGL 1.1's GLEventListener: what a stand-in drawable calls with its GL.
 */
package javax.media.opengl;

import java.util.EventListener;

public interface GLEventListener extends EventListener {

    public void init(GLAutoDrawable drawable);

    public void display(GLAutoDrawable drawable);

    public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height);

    public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged);
}
