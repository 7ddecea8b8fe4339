/*
 * Wraps one GLOriginAxisDecoration as the GL_ORIGIN_AXIS decorator. For normal (non-selection)
 * passes it enables the vertex, normal and colour client arrays and filled polygons, draws the
 * decoration, then disables the arrays. It has nothing to clear, because the decoration does not
 * depend on what is being rendered.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.viewer.rendering.gl.GLInstance;

import javax.media.opengl.GL;

public class GLOriginAxisDecorator extends GLDecorator2 {

    private final GLOriginAxisDecoration originAxes;

    public GLOriginAxisDecorator() {
        super();
        originAxes = new GLOriginAxisDecoration();
    }

    @Override
    void renderDecorations(GLInstance glInstance, boolean forSelection) {
        // Selection passes skip the axes entirely, so they never take part in picking.
        if (false == forSelection) {
            GL gl = glInstance.getGL();
            gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
            gl.glEnableClientState(GL.GL_COLOR_ARRAY);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
            originAxes.renderDecoration(glInstance, forSelection);
            // Disabling the arrays afterwards leaves client state as other rendering found it.
            gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
            gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        }
    }

    @Override
    void clearDecorations() {
        return;
    }

    @Override
    void makeDecorationsVBOs(GLInstance glInstance) {
        originAxes.makeDecorationVBOs(glInstance);
    }

    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.GL_ORIGIN_AXIS;
    }
}
