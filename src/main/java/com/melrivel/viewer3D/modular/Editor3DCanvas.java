/*
 * Wraps a Renderer3D in a focusable Swing panel and sends repaints to the renderer's GL drawable;
 * subclasses supply the drawable, focus handling and display.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.rendering.gl.GLInstance;

import javax.media.opengl.GLAutoDrawable;
import javax.swing.JPanel;

public abstract class Editor3DCanvas extends JPanel {
    protected Renderer3D renderer3D;

    public Editor3DCanvas() {
        // The renderer is built with a null argument; a GL instance must be set through
        // setGLInstane before repaint reaches the drawable.
        renderer3D = new Renderer3D(null);
        setFocusable(true);
    }

    public void setGLInstane(GLInstance gLInstance) {
        renderer3D.setGLInstance(gLInstance);
    }
    
    public void resetView(ViewPoint viewPoint) {
        // Invalidates the renderer's current thing before changing the view. A null view point
        // resets quietly instead of applying a view.
        renderer3D.invalidateThingToRender();
        if (null == viewPoint) {
            renderer3D.resetQuietly();
        } else {
            renderer3D.setViewPoint(viewPoint);
        }
        repaint();
    }
    
    public Renderer3D getRenderer3D() {
        return renderer3D;
    }

    @Override
    public void repaint() {
        // During superclass construction renderer3D is still null, so a repaint at that point
        // falls back to Swing's own.
        if (null == renderer3D) {
            super.repaint();
        } else {
            renderer3D.getGLInstance().getGLDrawable().repaint();
        }
    }
    
    @Override
    public abstract boolean requestFocusInWindow();
    public abstract GLAutoDrawable getGLDrawable();
    public abstract void display();
}
