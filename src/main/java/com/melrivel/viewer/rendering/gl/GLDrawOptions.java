/*
 * Holds the per-view rendering settings for the OpenGL viewer: a draw-state enum that sorts each
 * mode into fill, wireframe, texture and similar groups, axis and snap-point visibility flags, VBO
 * support, and a wrapped LayerDrawOptions. Many getters combine a local flag with the current draw
 * state or the global Config singleton, so their result depends on state set elsewhere.
 * initVBOSupported reads the draw state, so setGLDrawState should be called first if wireframe
 * modes are to turn VBOs off. setDrawOptions compares the old and new options before replacing
 * them, so callers learn whether a colour-relevant setting changed.
 */
package com.melrivel.viewer.rendering.gl;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.Color;

import javax.media.opengl.GL;

public class GLDrawOptions {

    private Color hiddenLinesColor = Color.RED;
    /**
     * Starts true and stays true until initVBOSupported recomputes it against a real GL context,
     * or setVBOSupported overrides it.
     */
    private boolean VBOSupported = true;
    private boolean tessellateBoundaryOnly;
    /**
     * New instances start in FILL, which is a texture state, so the texture, graphics and masking
     * getters can return true from the start.
     */
    private GL_DRAW_STATE glDrawState = GL_DRAW_STATE.FILL;
    private LayerDrawOptions drawOptions;
    private boolean rebindBuffers;
    public boolean showAxis = true;
    public boolean showPartAxis;
    public boolean showFaceAxis;
    public boolean showThingToRenderAxis;
    public boolean showCutoutSnapPoints = true;
    public boolean showProfileSnapPoints = true;
    public boolean showBoundarSnapPoints = true;
    public boolean showMidSnapPoints = true;
    public boolean showCenterSnapPoints = true;
    public boolean showOriginSnapPoints = true;
    public boolean snapPointsVisibleAllWays = false;


    public enum GL_DRAW_STATE {
        EVERYTHING, FILL, VISIBLE_LINES_FILL, VISIBLE_LINES_WIREFRAME, HIDDEN_LINES, DECORATE;

        /**
         * Returns false only for FILL and VISIBLE_LINES_FILL; EVERYTHING, VISIBLE_LINES_WIREFRAME,
         * HIDDEN_LINES and DECORATE all return true.
         */
        public boolean addDynamicCutoutSurfaces() {
            switch (this) {
                case FILL:
                    return false;
                case VISIBLE_LINES_FILL:
                    return false;
                default:
                    return true;
            }
        }

        public boolean isVisibleState() {
            switch (this) {
                case VISIBLE_LINES_FILL:
                    return true;
                case VISIBLE_LINES_WIREFRAME:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isWireframeState() {
            switch (this) {
                case VISIBLE_LINES_WIREFRAME:
                    return true;
                case HIDDEN_LINES:
                    return true;
                default:
                    return false;
            }
        }

        public boolean isFillState() {
            return this == FILL;
        }

        public boolean isHiddenLinesState() {
            return this == HIDDEN_LINES;
        }

        public boolean isDecorateState() {
            return this == DECORATE;
        }

        /**
         * FILL and DECORATE are the only texture states; isDrawTextures, isDrawGraphics and
         * isDrawMasking all return false in any other state, whatever the layer options say.
         */
        public boolean isTextureState() {
            switch (this) {
                case FILL:
                    return true;
                case DECORATE:
                    return true;
                default:
                    return false;
            }
        }
    }

    public GLDrawOptions() {
        drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
    }

    /**
     * The camera argument is ignored, so this builds the same object as the no-argument
     * constructor.
     */
    public GLDrawOptions(Camera camera) {
        drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
    }

    public boolean isUseMetalColor() {
        return drawOptions.isUseMetalColor();
    }

    public void setUseMetalColor(boolean useMetalColor) {
        drawOptions.setUseMetalColor(useMetalColor);
    }

    public Color getHiddenLinesColor() {
        return hiddenLinesColor;
    }

    public void setHiddenLinesColor(Color hiddenLinesColor) {
        this.hiddenLinesColor = hiddenLinesColor;
    }

    public LayerDrawOptions getDrawOptions() {
        return drawOptions;
    }

    /**
     * Replaces the draw options.
     *
     * @param drawOptions
     * @return true, if metal color, graphics or masking settings changed
     */
    public boolean setDrawOptions(LayerDrawOptions drawOptions) {
        // The comparison must run before the assignment, because it reads the current
        // this.drawOptions; done afterwards it would compare the new options with themselves and
        // always return false. A null argument throws NullPointerException in the check.
        boolean drawOptionsColorChange = preDrawOptionsChangeCheck(drawOptions);
        this.drawOptions = drawOptions;
        return drawOptionsColorChange;
    }

    /**
     * Checks to see if  current drawOptions and new set drawOptions were different in a significant way...
     *
     * @param drawOptions
     */
    private boolean preDrawOptionsChangeCheck(LayerDrawOptions drawOptions) {

        // Only these three fields count. For example, if useMetalColor changes from true to false
        // and the rest match, the result is true; a difference in any other LayerDrawOptions field
        // gives false.
        return this.drawOptions.useMetalColor != drawOptions.useMetalColor
                || this.drawOptions.showGraphics != drawOptions.showGraphics
                || this.drawOptions.showMasking != drawOptions.showMasking;
    }

    public boolean isDrawTextures() {
        // In HIDDEN_LINES this returns false even when the layer options would draw textures.
        return glDrawState.isTextureState() && drawOptions.drawTextures();
    }

    public boolean isDrawGraphics() {
        return glDrawState.isTextureState() && drawOptions.showGraphics;
    }

    public void setDrawGraphics(boolean drawGraphics) {
        // Writes into the wrapped LayerDrawOptions object, so anyone holding the reference from
        // getDrawOptions sees the change.
        drawOptions.showGraphics = drawGraphics;
    }

    public boolean isDrawMasking() {
        return glDrawState.isTextureState() && drawOptions.showMasking;
    }

    public void setDrawMasking(boolean drawMasking) {
        drawOptions.showMasking = drawMasking;
    }

    public GL_DRAW_STATE getGLDrawState() {
        return glDrawState;
    }

    public void setGLDrawState(GL_DRAW_STATE glDrawState) {
        this.glDrawState = glDrawState;
    }

    public boolean isFillState() {
        return glDrawState.isFillState();
    }

    public boolean isHiddenLinesState() {
        return glDrawState.isHiddenLinesState();
    }

    public boolean isTessellateBoundaryOnly() {
        return this.tessellateBoundaryOnly;
    }

    public void setTessellateBoundaryOnly(boolean tessellateBoundaryOnly) {
        this.tessellateBoundaryOnly = tessellateBoundaryOnly;
    }

    public boolean isVBOSupported() {
        return VBOSupported;
    }

    public void initVBOSupported( GL gl ) {
        // The wireframe states, VISIBLE_LINES_WIREFRAME and HIDDEN_LINES, always turn VBOs off. In
        // any other state, both the GL check and the Config setting must be true.
        if( isWireframeState() ) {
            VBOSupported = false;
        } else {
            VBOSupported = GLBuffers.areVBOsSupported( gl ) && Config.Instance().isUseVBOs();
        }
        Logger.getInstance().addEntry( "silly", String.format( "VBOSupported: %s ", VBOSupported ) );
    }

    public void setVBOSupported(boolean VBOSupported) {
        this.VBOSupported = VBOSupported;
    }

    public boolean isShowAxis() {
        // showAxis defaults to true, but the axis still stays hidden unless Config enables
        // additional axes.
        return showAxis && Config.Instance().isShowAdditionalAxis();
    }

    public void setShowAxis(boolean showAxis) {
        this.showAxis = showAxis;
    }

    public boolean isShowPartAxis() {
        // All three conditions must hold: the local flag, additional axes in Config, and the
        // mechanical admin setting.
        return showPartAxis && Config.Instance().isShowAdditionalAxis() && Config.Instance().isMechanicalAdmin();
    }

    public void setShowPartAxis(boolean showPartAxis) {
        this.showPartAxis = showPartAxis;
    }

    public boolean isShowFaceAxis() {
        return showFaceAxis && Config.Instance().isShowAdditionalAxis() && Config.Instance().isMechanicalAdmin();
    }

    public void setShowFaceAxis(boolean showFaceAxis) {
        this.showFaceAxis = showFaceAxis;
    }

    public boolean isShowThingToRenderAxis() {
        return showThingToRenderAxis && Config.Instance().isShowAdditionalAxis();
    }

    public void setShowThingToRenderAxis(boolean showThingToRenderAxis) {
        this.showThingToRenderAxis = showThingToRenderAxis;
    }

    public boolean isWireframeState() {
        return glDrawState.isWireframeState();
    }

    public boolean isDecorateState() {
        return glDrawState.isDecorateState();
    }


    /**
     * Only stored and returned here; nothing in this class reads or resets it.
     */
    public boolean isRebindBuffers() {
        return rebindBuffers;
    }

    public void setRebindBuffers(boolean rebindBuffers) {
        this.rebindBuffers = rebindBuffers;
    }

}
