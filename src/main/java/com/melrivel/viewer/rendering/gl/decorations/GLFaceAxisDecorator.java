/*
 * Keeps one face-axis marker per face that ThingInterrogator.getPathFaces returns for the
 * inherited thing3DToRenderer, prepares their buffers, and draws them when the axis display
 * options allow. The list is built lazily: the constructor tries, and makeDecorationsVBOs tries
 * again, each only while the list is empty and thing3DToRenderer is set. As a result,
 * clearDecorations leads to a rebuild on the next VBO pass.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.util.ArrayList;
import java.util.List;

import javax.media.opengl.GL;

public class GLFaceAxisDecorator extends GLDecorator2 {

    private final List<GLFaceAxisDecoration> faceAxis = new ArrayList<GLFaceAxisDecoration>();

    public GLFaceAxisDecorator() {
        makeFaceAxis();
    }

    private void makeFaceAxis() {
        // The isEmpty check stops repeated calls from adding a second marker for the same face.
        if ((null != thing3DToRenderer) && faceAxis.isEmpty()) {
            for (Face face : ThingInterrogator.getPathFaces(thing3DToRenderer)) {
                faceAxis.add(new GLFaceAxisDecoration(face));
            }
        }
    }

    @Override
    void renderDecorations(GLInstance glInstance, boolean selectionRender) {
        GLDrawOptions gLDrawOptions = glInstance.getGlDrawOptions();
        // Both the general axis flag and the face-axis flag must be on, and selection passes draw
        // nothing.
        if (!selectionRender && gLDrawOptions.isShowAxis() && gLDrawOptions.isShowFaceAxis()) {
        GL gl = glInstance.getGL();

        // Client states are enabled once for all markers and disabled again after the loop.
        gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
        gl.glEnableClientState(GL.GL_COLOR_ARRAY);
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

            for (GLFaceAxisDecoration faceAxes : faceAxis) {
                faceAxes.renderDecoration(glInstance, selectionRender);
            }

            gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
            gl.glDisableClientState(GL.GL_COLOR_ARRAY);
        }
    }

    @Override
    void makeDecorationsVBOs(GLInstance glInstance) {
        // With no thing3DToRenderer nothing is built; otherwise the list is refilled first if it
        // was cleared or never built.
        if (null != thing3DToRenderer) {
            makeFaceAxis();
            for (GLFaceAxisDecoration faceAxes : faceAxis) {

                faceAxes.makeDecorationVBOs(glInstance);
            }
        }
    }

    @Override
    GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.FACE_AXIS;
    }

    @Override
    void clearDecorations() {
        faceAxis.clear();
    }
}
