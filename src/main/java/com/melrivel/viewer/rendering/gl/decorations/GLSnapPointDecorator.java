/*
 * Renders and maintains the snap-point decorations of the thing being rendered, plus one shared
 * main-origin decoration at 0,0,0. Setting the thing makes its snap point manager create
 * decorations, and making VBOs builds them for each of those decorations and for the origin.
 * Rendering enables vertex, normal and color arrays and draws the origin untransformed. It then
 * pushes the matrix, applies the parent connection transforms and lets each decoration render and
 * cull itself. Hover changes drive visibility: decorations whose sphere ID matches the hovered
 * solid are marked visible, and a null hover hides them all.
 */
package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.space.Transform3D;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.thing2d.snappoints.SnapPoint3D;
import com.melrivel.viewer.rendering.gl.GLDrawOptions;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.GLRenderFactory;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;

import java.util.List;

import javax.media.opengl.GL;

public class GLSnapPointDecorator extends GLDecorator2 implements HoverObjectChangedListener {
    /**
     * Built with ID "MainOrigin", so it gets the red color and the largest sphere.
     */
    private final GLSnapPointDecoration origin = new GLSnapPointDecoration(new SnapPoint3D(new double[]{0, 0, 0}, "MainOrigin"));

    public GLSnapPointDecorator() {
        //empty
    }

    @Override
    public void renderDecorations(GLInstance gLInstance, boolean selectionRender) {
        if (null != thing3DToRenderer) {
            GL gl = gLInstance.getGL();
            GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
            gl.glEnableClientState(GL.GL_VERTEX_ARRAY);
            gl.glEnableClientState(GL.GL_NORMAL_ARRAY);
            gl.glEnableClientState(GL.GL_COLOR_ARRAY);
            // The origin is drawn before the connection transforms are pushed, so it stays at the
            // untransformed origin. It is drawn only for an Assembly top thing with
            // showOriginSnapPoints on.
            if (gLInstance.getTopThingToRender() instanceof Assembly) {
                if (gLDrawOptions.showOriginSnapPoints) {
                    GLRenderFactory.renderOriginVBOs(origin.getSphere(), gLInstance, selectionRender);
                }
            }
            Connectable connectable = gLInstance.getTopThingToRender().getParentConnection();
            // The push here, paired with the pop after drawing, keeps the connection transforms
            // from leaking into later drawing.
            gl.glPushMatrix();
            List<Transform3D> transform3Ds = connectable.getTransform3Ds(Connectable.CONNECTION_TYPE.AS_IS);
            for (Transform3D transform3D : transform3Ds) {
                transform3D.applyToGL(gl);
            }
            renderGLSnapPoints(gLInstance, selectionRender);
            gl.glDisableClientState(GL.GL_VERTEX_ARRAY);
            gl.glDisableClientState(GL.GL_NORMAL_ARRAY);
            gl.glDisableClientState(GL.GL_COLOR_ARRAY);
            gl.glPopMatrix();
        }
    }

    @Override
    public void makeDecorationsVBOs(GLInstance gLInstance) {
        makeGLSnapPointsVBOs(gLInstance);
        // The origin's own makeDecorationVBOs also regenerates the top thing's snap points if they
        // are empty.
        origin.makeDecorationVBOs(gLInstance);
    }

    private void renderGLSnapPoints(GLInstance gLInstance, boolean selectionRender) {
        List<GLSnapPointDecoration> gLSnapPoints = thing3DToRenderer.getSnapPointManager().getGLSnapPoints();
        if (null != gLSnapPoints && !gLSnapPoints.isEmpty()) {
            for (GLSnapPointDecoration gLSnapPoint : gLSnapPoints) {
                gLSnapPoint.renderDecoration(gLInstance, selectionRender);
            }
            // Unbinds the buffer after the last snap point so later drawing does not read from its
            // VBO; this happens only when there was something to draw.
            GLGraphicsManager.getInstance().bindBuffer(gLInstance, 0);
        }
    }


    private void makeGLSnapPointsVBOs(GLInstance gLInstance) {
        if (null != thing3DToRenderer) {
            List<GLSnapPointDecoration> gLSnapPoints = thing3DToRenderer.getSnapPointManager().getGLSnapPoints();
            if (null != gLSnapPoints && !gLSnapPoints.isEmpty()) {
                for (GLSnapPointDecoration glSnapPoint : gLSnapPoints) {
                    glSnapPoint.makeDecorationVBOs(gLInstance);
                }
            }
        }
    }

    @Override
    public void setThing3DToRender(Thing3D thing3DToRenderer) {
        super.setThing3DToRender(thing3DToRenderer);
        if (null != thing3DToRenderer) {
            // The decorations are recreated each time a non-null thing is set; a null thing leaves
            // the manager untouched.
            thing3DToRenderer.getSnapPointManager().createGLSnapPts();
        }
    }

    @Override
    public void onHoverObjChanged(SelectedSolid newHoverObj) {
        if (null != newHoverObj) {
            checkGLSnapPointDecorations(newHoverObj);
        } else {
            resetGLSnapPointDecorationsVisibilities();
        }
    }

    private void resetGLSnapPointDecorationsVisibilities() {
        // Hides each snap point and the origin; it does nothing when there is no thing or no
        // manager.
        if (null != thing3DToRenderer && null != thing3DToRenderer.getSnapPointManager()) {
            for (GLSnapPointDecoration gLSnapPoint : thing3DToRenderer.getSnapPointManager().getGLSnapPoints()) {
                gLSnapPoint.setVisible(false);
            }
            origin.setVisible(false);
        }
    }

    private void checkGLSnapPointDecorations(SelectedSolid newHoverObj) {
        String hoverObjID = newHoverObj.getSolid().getID();
        // The origin and each decoration are set from the same comparison, so hovering a different
        // solid also hides the previously hovered one.
        if (origin.isThisGLSnapPoint(hoverObjID)) {
            origin.setVisible(true);
        } else {
            origin.setVisible(false);
        }
        for (GLSnapPointDecoration gLSnapPoint : thing3DToRenderer.getSnapPointManager().getGLSnapPoints()) {
            if (gLSnapPoint.isThisGLSnapPoint(hoverObjID)) {
                gLSnapPoint.setVisible(true);
            } else {
                gLSnapPoint.setVisible(false);
            }
        }
    }

    public GLSnapPointDecoration getOrigin() {
        return origin;
    }

    @Override
    public GLDecorations.GLDECORATOR_TYPE getGLDecoratorType() {
        return GLDecorations.GLDECORATOR_TYPE.GLSNAPPOINT;
    }

    @Override
    void clearDecorations() {
        if (null != thing3DToRenderer) {
            thing3DToRenderer.getSnapPointManager().clearGLSnapPoints();
        }
    }


}
