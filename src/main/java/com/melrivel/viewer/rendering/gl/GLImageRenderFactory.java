/*
 * Renders a Thing3D into the GL context of a GLInstance as a filled image or a hidden-line
 * wireframe, built from several passes. Each pass sets raw GL state (line width, color mask,
 * polygon mode, stipple, polygon offset) and then installs a fresh GLDrawOptions on the instance.
 * The display-list generator and renderer read that instance's options and draw state. A wireframe
 * draws dashed hidden lines, then a depth-only filled pass, then solid visible lines; a fill draws
 * visible lines and then colored polygons. An inViewCoords flag chooses between the general
 * display lists and the dimensioned-view lists for a Part.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.viewgenerators.DisplayListsViewGenerator;
import com.melrivel.utils.viewgenerators.DisplayListsViewRenderer;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.Color;

import javax.media.opengl.GL;

public class GLImageRenderFactory {

    /**
     * Generates display lists for the thing with this instance, then draws them in the
     * GL_DRAW_STATE of the options currently installed, so each caller must install its options
     * before calling.
     */
    private static void renderGLDisplayLists(Thing3D thingToRenderD, GLInstance gLInstance) {
        DisplayListsViewGenerator.generateFor(thingToRenderD, gLInstance);
        DisplayListsViewRenderer.render(thingToRenderD, gLInstance.getGL(), gLInstance.getGlDrawOptions().getGLDrawState());
    }

    private static void renderVisableLines(Thing3D thingToRender, GLInstance gLInstance, boolean useMetalColor, boolean forWireframe) {
        renderVisableLines(thingToRender, gLInstance, useMetalColor, forWireframe, true);
    }

    /**
     * With inViewCoords false the thing must be a Part, because the dimensioned-view branch casts
     * it.
     */
    private static void renderVisableLines(Thing3D thingToRender, GLInstance gLInstance, boolean useMetalColor, boolean forWireframe, boolean inViewCoords) {
        GL gl = gLInstance.getGL();
        gl.glLineWidth(1.0f);
        gl.glColorMask(true, true, true, true);
        // Line mode on both faces makes the filled geometry that follows come out as polygon
        // edges.
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);

        // Each pass builds a new options object, so settings such as metal color or the draw state
        // from an earlier pass are not carried over.
        GLDrawOptions gLDrawOptions = new GLDrawOptions(gLInstance.getCamera());
        gLDrawOptions.setUseMetalColor(useMetalColor);
        gLDrawOptions.setDrawGraphics(false);
        gLDrawOptions.setDrawMasking(false);
        // forWireframe selects the wireframe visible-line state; the fill image uses the fill
        // variant.
        gLDrawOptions.setGLDrawState(forWireframe ? GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_WIREFRAME : GLDrawOptions.GL_DRAW_STATE.VISIBLE_LINES_FILL);
        gLDrawOptions.setTessellateBoundaryOnly(true);
        gLInstance.setGlDrawOptions(gLDrawOptions);

        if (inViewCoords) {
            renderGLDisplayLists(thingToRender, gLInstance);
        } else {
            renderGLDisplayListsForDimensionedViewOfPart((Part) thingToRender, gLInstance);
        }

    }

    public static void renderGLWireframeForPart(Part part, GLInstance gLInstance, LayerDrawOptions drawOptions) {
        GLImageRenderFactory.renderGLWireframe(part, gLInstance, drawOptions, false);
    }

    public static void renderGLFill(Thing thingToRender, GLInstance gLInstance, LayerDrawOptions drawOptions) {
        // Input that is not a Thing3D draws nothing.
        if (thingToRender instanceof Thing3D) {
            Thing3D thing3D = (Thing3D) thingToRender;
            GL gl = gLInstance.getGL();
            // Offset factor 1 and units 1 push filled polygons slightly deeper, so edges already
            // drawn at the same depth are not overwritten by the faces under the LEQUAL depth
            // test.
            gl.glPolygonOffset(1f, 1f);
            gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);

            renderVisableLines(thing3D, gLInstance, drawOptions.useMetalColor, false);
            // Polygons go after the lines with color writes on, and their offset depth keeps them
            // behind the edges.
            renderPolygons(thing3D, gLInstance, false, drawOptions);

            gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
        }
    }

    private static void renderGLDisplayListsForDimensionedViewOfPart(Part part, GLInstance gLInstance) {
        DisplayListsViewGenerator.generateForPart(part, gLInstance);
        DisplayListsViewRenderer.renderForDimensionedViewOfPart(part, gLInstance.getGL(), gLInstance.getGlDrawOptions().getGLDrawState());
    }

    public static void renderGLFillForPart(Part part, GLInstance gLInstance, LayerDrawOptions drawOptions) {
        GL gl = gLInstance.getGL();
        gl.glPolygonOffset(1f, 1f);
        gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);

        // Passing false sends both passes through the Part dimensioned-view display lists.
        renderVisableLines(part, gLInstance, drawOptions.useMetalColor, false, false);
        renderPolygons(part, gLInstance, false, drawOptions, false);

        gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
    }

    private static void renderHiddenLines(Thing3D thingToRender, GLInstance gLInstance) {
        renderHiddenLines(thingToRender, gLInstance, true);
    }

    private static void renderHiddenLines(Thing3D thingToRender, GLInstance gLInstance, boolean inViewCoords) {
        GL gl = gLInstance.getGL();

        gl.glLineWidth(1.0f);
        gl.glColorMask(true, true, true, true);
        gl.glEnable(GL.GL_LINE_STIPPLE);
        // Gives a dashed pattern; the factor 4 stretches each bit of the 16-bit pattern over four
        // pixels.
        gl.glLineStipple(4, (short) 0xAAAA);

        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_LINE);

        GLDrawOptions gLDrawOptions = new GLDrawOptions(gLInstance.getCamera());
        // Hidden lines are black whatever the metal-color setting.
        gLDrawOptions.setHiddenLinesColor(Color.BLACK);
        gLDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.HIDDEN_LINES);
        gLDrawOptions.setDrawGraphics(false);
        gLDrawOptions.setDrawMasking(false);
        gLDrawOptions.setTessellateBoundaryOnly(true);
        gLInstance.setGlDrawOptions(gLDrawOptions);

        if (inViewCoords) {
            renderGLDisplayLists(thingToRender, gLInstance);
        } else {
            renderGLDisplayListsForDimensionedViewOfPart((Part) thingToRender, gLInstance);
        }

        // Stipple is switched off again so that later passes draw solid lines.
        gl.glDisable(GL.GL_LINE_STIPPLE);
    }

    private static void renderPolygons(Thing3D thingToRender, GLInstance gLInstance, boolean noColorMask, LayerDrawOptions drawOptions) {
        renderPolygons(thingToRender, gLInstance, noColorMask, drawOptions, true);
    }

    private static void renderPolygons(Thing3D thingToRender, GLInstance gLInstance, boolean noColorMask, LayerDrawOptions drawOptions, boolean inViewCoords) {
        GL gl = gLInstance.getGL();

        gl.glLineWidth(1.0f);
        // With noColorMask true the pass writes depth only. The dashed lines already drawn stay on
        // screen, while the faces now hide whatever is drawn behind them afterwards.
        if (noColorMask) {
            gl.glColorMask(false, false, false, false);
        } else {
            gl.glColorMask(true, true, true, true);
        }
        gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL.GL_FILL);

        GLDrawOptions gLDrawOptions = new GLDrawOptions(gLInstance.getCamera());
        gLDrawOptions.setUseMetalColor(drawOptions.useMetalColor);
        // Unlike the line passes, this one passes the caller's layer options through, so layer,
        // graphics and masking choices apply to the faces.
        gLDrawOptions.setDrawOptions(drawOptions);
        gLDrawOptions.setGLDrawState(GLDrawOptions.GL_DRAW_STATE.FILL);
        gLDrawOptions.setTessellateBoundaryOnly(false);
        gLInstance.setGlDrawOptions(gLDrawOptions);

        if (inViewCoords) {
            renderGLDisplayLists(thingToRender, gLInstance);
        } else {
            renderGLDisplayListsForDimensionedViewOfPart((Part) thingToRender, gLInstance);
        }

    }

    public static void renderGLWireframe(Thing thingToRender, GLInstance gLInstance) {
        if (thingToRender instanceof Thing3D) {
            Thing3D thing3D = (Thing3D) thingToRender;
            GL gl = gLInstance.getGL();

            // Hidden lines come first, before any faces have written depth in this call, so every
            // edge is drawn dashed.
            renderHiddenLines(thing3D, gLInstance);

            gl.glPolygonOffset(1f, 1f);
            gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);

            // Uses fixed options covering every layer with graphics and masking off, since this
            // pass only fills depth.
            LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawOptions.showGraphics = false;
            drawOptions.showMasking = false;
            renderPolygons(thing3D, gLInstance, true, drawOptions);

            gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);
            
            // Solid visible lines come last. Edges behind the depth-only faces fail the depth test
            // and stay dashed; the rest are drawn over in solid lines.
            renderVisableLines(thing3D, gLInstance, false, true);
            
        }
    }    

    public static void renderGLWireframe(Thing thingToRender, GLInstance gLInstance, LayerDrawOptions drawOptions) {
        renderGLWireframe(thingToRender, gLInstance, drawOptions, true);
    }    

    /**
     * Runs the same three passes as the two-argument form but with the caller's options. With
     * inViewCoords false the thing must be a Part.
     */
    public static void renderGLWireframe(Thing thingToRender, GLInstance gLInstance, LayerDrawOptions drawOptions, boolean inViewCoords) {
        if (thingToRender instanceof Thing3D) {
            Thing3D thing3D = (Thing3D) thingToRender;
            GL gl = gLInstance.getGL();

            renderHiddenLines(thing3D, gLInstance, inViewCoords);

            gl.glPolygonOffset(1f, 1f);
            gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);

            renderPolygons(thing3D, gLInstance, true, drawOptions, inViewCoords);

            gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);

            renderVisableLines(thing3D, gLInstance, false, true, inViewCoords);
            
        }
    }

    public static void renderGLWireframe(Thing thingToRender, GLInstance gLInstance, Camera camera) {
        if (thingToRender instanceof Thing3D) {
            GL gl = gLInstance.getGL();
            Thing3D thing3D = (Thing3D) thingToRender;

            renderHiddenLines(thing3D, gLInstance);

            gl.glPolygonOffset(1f, 1f);
            gl.glEnable(GL.GL_POLYGON_OFFSET_FILL);

            LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
            drawOptions.showGraphics = false;
            drawOptions.showMasking = false;

            renderPolygons(thing3D, gLInstance, true, drawOptions);

            gl.glDisable(GL.GL_POLYGON_OFFSET_FILL);

            renderVisableLines(thing3D, gLInstance, false, true);
            
        }
    }
}
