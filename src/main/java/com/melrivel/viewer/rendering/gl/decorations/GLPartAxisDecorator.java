/*
 * Keeps one GLPartAxisDecoration per part of the thing being rendered. makeDecorationsVBOs fills
 * the list lazily from PartCollector and then builds each decoration's buffers. Rendering happens
 * only outside selection and only when both the axis option and the part-axis option are on.
 * clearDecorations empties the list so the next makeDecorationsVBOs call rebuilds it.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.things.Part;
import com.melrivel.things.visitors.PartCollector;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;

public class GLPartAxisDecorator extends GLDecorator2 {

    private final List<GLPartAxisDecoration> partAxis;

    public GLPartAxisDecorator() {
        super();
        partAxis = new ArrayList<GLPartAxisDecoration>();
    }

    private void makePartAxis() {
        if (null != thing3DToRenderer) {
            // The list is filled only when empty, so a changed thing gets new parts only after
            // clearDecorations has run.
            if (partAxis.isEmpty()) {
                List<Part> allParts = PartCollector.getAllParts(thing3DToRenderer);

                for (Part part : allParts) {
                    partAxis.add(new GLPartAxisDecoration(part));
                }
            }
        }
    }

    @Override
    void renderDecorations(GLInstance glInstance, boolean forSelection) {
        GLDrawOptions gLDrawOptions = glInstance.getGlDrawOptions();
        // Both draw options must be on; turning off isShowAxis hides part axes even when
        // isShowPartAxis is set.
        if ((false == forSelection) && gLDrawOptions.isShowAxis() && gLDrawOptions.isShowPartAxis()) {
            GL gl = glInstance.getGL();
            gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
            gl.glEnableClientState(GL.GL_COLOR_ARRAY);
            gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
            for (GLPartAxisDecoration partAxes : partAxis) {
                partAxes.renderDecoration(glInstance, forSelection);
            }
            gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
            gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        }
    }

    @Override
    void clearDecorations() {
        partAxis.clear();
    }

    @Override
    void makeDecorationsVBOs(GLInstance glInstance) {
        // With no thing set, the list is neither built nor given buffers, so rendering draws
        // nothing.
        if (null != thing3DToRenderer) {
            makePartAxis();
            for (GLPartAxisDecoration partAxes : partAxis) {
                partAxes.makeDecorationVBOs(glInstance);
            }
        }
    }

    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.PART_AXIS;
    }
}
