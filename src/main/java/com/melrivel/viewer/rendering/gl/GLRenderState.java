/*
 * Draws one frame of the thing to render. run applies the camera, then draws a wireframe or a
 * filled image by calling the subclass's renderGL once per pass. Before each pass it sets the GL
 * polygon mode, line width and color mask, plus a GLDrawOptions draw state and boundary-only flag.
 * When the config marks the program admin with frustum display on, it also draws the view and
 * selection frustum planes and the solid boundary points. finishState swaps the drawable's
 * buffers.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.camera.Frustum;
import com.melrivel.viewer.rendering.gl.shapes.GLBoundaryShape;

import java.awt.Color;
import java.util.Date;

import javax.media.opengl.GL;

public abstract class GLRenderState extends GLState {

    public GLRenderState(Renderer3D renderer) {
        super(renderer);
    }

    @Override
    public Renderer3D.GL_STATE getStateName() {
        return Renderer3D.GL_STATE.RENDER;
    }

    @Override
    public void run() {
        // Nothing is drawn and the camera is not applied while no thing is set.
        if (this.thingToRender != null) {
            render();
        }
    }

    private void render() {
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        Camera camera = gLInstance.getCamera();

        // Applied once, before every pass, so all passes draw with the same camera.
        camera.applyCamera(gLInstance);

        if (gLDrawOptions.isWireframeState()) {
            renderGLWireframe();
        } else {
            this.renderGLFill();
        }

        if (Config.Instance().isProgramAdmin()) {
            if (Config.Instance().isShowFrustums()) {
                Frustum frustum = gLInstance.getCamera().getFrustum();
                // Each plane is drawn as a point on it plus a short tube along its normal; a set
                // is skipped while its plane list is empty.
                if (!frustum.getViewFrustumPlanes().isEmpty()) {
                    GLRenderFactory.renderPoint(gLInstance, Color.blue, frustum.getViewBottomP().getPtOnPlaneF(), 0.005f);
                    GLRenderFactory.renderTubeLine(gLInstance, Color.yellow, frustum.getViewBottomP().getPtOnPlaneF(), frustum.getViewBottomP().getNormalF(), 0.024f, 0.0025f);
                    GLRenderFactory.renderPoint(gLInstance, Color.red, frustum.getViewTopP().getPtOnPlaneF(), 0.005f);
                    GLRenderFactory.renderTubeLine(gLInstance, Color.BLACK, frustum.getViewTopP().getPtOnPlaneF(), frustum.getViewTopP().getNormalF(), 0.024f, 0.0025f);

                    GLRenderFactory.renderPoint(gLInstance, Color.green, frustum.getViewRightP().getPtOnPlaneF(), 0.005f);
                    GLRenderFactory.renderTubeLine(gLInstance, Color.MAGENTA, frustum.getViewRightP().getPtOnPlaneF(), frustum.getViewRightP().getNormalF(), 0.024f, 0.0025f);
                    GLRenderFactory.renderPoint(gLInstance, Color.CYAN, frustum.getViewLeftP().getPtOnPlaneF(), 0.005f);
                    GLRenderFactory.renderTubeLine(gLInstance, Color.ORANGE, frustum.getViewLeftP().getPtOnPlaneF(), frustum.getViewLeftP().getNormalF(), 0.024f, 0.0025f);
                }

                if (!frustum.getSelectionFrustumPlanes().isEmpty()) {
                    GLRenderFactory.renderPoint(gLInstance, Color.blue, frustum.getSelectionBottomP().getPtOnPlaneF(), 0.005f);
                    GLRenderFactory.renderTubeLine(gLInstance, Color.yellow, frustum.getSelectionBottomP().getPtOnPlaneF(), frustum.getSelectionBottomP().getNormalF(), 0.024f, 0.0025f);
                    GLRenderFactory.renderPoint(gLInstance, Color.red, frustum.getSelectionTopP().getPtOnPlaneF(), 0.005f);
                    GLRenderFactory.renderTubeLine(gLInstance, Color.BLACK, frustum.getSelectionTopP().getPtOnPlaneF(), frustum.getSelectionTopP().getNormalF(), 0.024f, 0.0025f);

                    GLRenderFactory.renderPoint(gLInstance, Color.green, frustum.getSelectionRightP().getPtOnPlaneF(), 0.005f);
                    GLRenderFactory.renderTubeLine(gLInstance, Color.MAGENTA, frustum.getSelectionRightP().getPtOnPlaneF(), frustum.getSelectionRightP().getNormalF(), 0.024f, 0.0025f);
                    GLRenderFactory.renderPoint(gLInstance, Color.CYAN, frustum.getSelectionLeftP().getPtOnPlaneF(), 0.005f);
                    GLRenderFactory.renderTubeLine(gLInstance, Color.ORANGE, frustum.getSelectionLeftP().getPtOnPlaneF(), frustum.getSelectionLeftP().getNormalF(), 0.024f, 0.0025f);
                }

                SolidBoundaryManager boundMan = SolidBoundaryManager.getInstance();
                for (GLBoundaryShape shape : boundMan.getSolidBounds().values()) {
                    GLRenderFactory.renderPoints(gLInstance, Color.yellow, shape.getImportantPoints());
                }
            }
        }
    }

    private void renderGLWireframe() {
        GL gl = gLInstance.getGL();
        Long startTime = (new Date()).getTime();

        // Three passes in this order: stippled lines for the edges, then polygons with color
        // writes off, then solid visible lines.
        renderHiddenLines();

        // Offset fill pushes polygon depths slightly back, so edges drawn afterwards along the
        // same faces are not hidden by their own surfaces.
        gl.glPolygonOffset(1.0f, 1.0f);
        gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);
        renderPolygons(true);
        gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);

        renderVisibleLines(true);

        // Elapsed milliseconds; only passes taking over 1000 are logged.
        Long delta = (new Date()).getTime() - startTime;
        if (delta > 1000) {
            Logger.getInstance().addEntry("debug", "took " + delta + " to render wireframe");
        }
    }

    private void renderGLFill() {
        GL gl = gLInstance.getGL();
        Long startTime = (new Date()).getTime();

        // Polygon offset fill affects only polygons drawn in fill mode, so the outline pass in
        // line mode keeps its true depth while the polygons are pushed back behind it.
        gl.glPolygonOffset(1.0f, 1.0f);
        gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);

        if (Config.Instance().isRenderOutlinesIn3D()) {
            renderVisibleLines(false);
        }
        // Here polygons come after the outlines, the reverse of the wireframe order.
        renderPolygons(false);

        gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);

        Long delta = (new Date()).getTime() - startTime;
        if (delta > 1000) {
            Logger.getInstance().addEntry("debug", "took " + delta + " to render filled");
        }
    }

    private void renderHiddenLines() {
        GL gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        gl.glLineWidth(1.0f);

        gl.glColorMask(true, true, true, true);

        // enable stipple
        gl.glEnable(GL.GL_LINE_STIPPLE);
        // Factor 4 repeats each of the pattern's 16 bits over 4 pixels.
        gl.glLineStipple(4, (short) 0xAAAA);


        // render in wire mode
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
        // The draw state and boundary-only flag are set before renderGL and left in place; the
        // next pass overwrites both.
        gLDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.HIDDEN_LINES);
        gLDrawOptions.setTessellateBoundaryOnly(true);
        renderGL();

        gl.glDisable(GL.GL_LINE_STIPPLE);
    }

    private void renderPolygons(boolean noColorMask) {
        GL gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();

        gl.glLineWidth(1.0f);

        // make transparent if using wireframe so all model is rendered at depth but not color
        if (noColorMask) {
            // Color writes stay off until renderVisibleLines turns them back on.
            gl.glColorMask(false, false, false, false);
        } else {
            gl.glColorMask(true, true, true, true);
        }

        // render solid polygons
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
        gLDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);
        gLDrawOptions.setTessellateBoundaryOnly(false);
        renderGL();
    }

    private void renderDecorations() {
        GL gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();

        gl.glColorMask(true, true, true, true);
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);
        gLDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.DECORATE);
        gLDrawOptions.setTessellateBoundaryOnly(false);
        renderGL();
    }

    private void renderVisibleLines(boolean noColorMask) {
        GL gl = gLInstance.getGL();
        GLDrawOptions gLDrawOptions = gLInstance.getGlDrawOptions();
        // Lines are twice the width of the hidden-line pass. The draw state records whether this
        // is the wireframe or the filled mode.
        gl.glLineWidth(2.0f);

        gl.glColorMask(true, true, true, true);
        // switch to line rendering
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);
        gLDrawOptions.setGLDrawState(noColorMask ? GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME : GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_FILL);
        gLDrawOptions.setTessellateBoundaryOnly(true);
        renderGL();
    }

    protected abstract void renderGL();

    @Override
    public void finishState() {
        // Swaps the drawable's buffers, so what the passes drew becomes the displayed image.
        gLInstance.getGLDrawable().swapBuffers();
    }
}
