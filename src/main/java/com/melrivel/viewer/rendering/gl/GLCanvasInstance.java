/*
 * Supplies a GLCanvas as the drawable of a GLInstance and needs no cleanup of its own when the
 * drawable is destroyed.
 */
package com.melrivel.viewer.rendering.gl;

import java.awt.Graphics;

import javax.media.opengl.GLCanvas;

public class GLCanvasInstance extends GLInstance {

    @Override
    public void initDefaultDrawable() {
        setGLDrawable(new GLCanvas(capabilities) {

                          // AWT's default update clears the background before painting; calling
                          // paint directly skips that clear, so the GL frame is not blanked
                          // between repaints.
                          @Override
                          public void update(Graphics grphcs) {
                              paint(grphcs);
                          }
                      });
    }

    @Override
    protected void destroyGLDrawable() {
        // no-op
    }

    /**
     * The cast assumes drawable holds a GLCanvas, as set by initDefaultDrawable; any other type
     * throws ClassCastException.
     */
    @Override
    public GLCanvas getGLDrawable() {
        return (GLCanvas) drawable;
    }
}
