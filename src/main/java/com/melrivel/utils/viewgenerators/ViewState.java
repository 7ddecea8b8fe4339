/*
 * A value type pairing a render mode with a projection mode. The three boolean queries derive
 * drawing flags from the render mode alone, and equals and hashCode let equal pairs act as one key
 * in ListOfView2Ds.
 */
package com.melrivel.utils.viewgenerators;

/**
 * How a view is made: its render mode and its projection. The render mode says whether the metal
 * colour, the textures (graphics and masking) and a draft watermark are drawn.
 */
public class ViewState {

    public enum PROJECTION_MODE {
        PERSPECTIVE, ORTHOGRAPHIC
    }

    public enum RENDER_MODE {
        /** the metal colour, no textures */
        BARE_METAL,
        /** plain colours, no textures */
        NO_TEXTURES,
        /** the metal colour with graphics and masking */
        TEXTURES,
        /** as TEXTURES, marked as a draft */
        TEXTURES_WATERMARK,
        /** edges only */
        WIREFRAME
    }

    private final RENDER_MODE renderMode;
    private final PROJECTION_MODE projectionMode;

    public ViewState(RENDER_MODE renderMode, PROJECTION_MODE projectionMode) {
        this.renderMode = renderMode;
        this.projectionMode = projectionMode;
    }

    public RENDER_MODE getRenderMode() {
        return renderMode;
    }

    public PROJECTION_MODE getProjectionMode() {
        return projectionMode;
    }

    /**
     * True for BARE_METAL, TEXTURES and TEXTURES_WATERMARK; false for NO_TEXTURES and WIREFRAME.
     */
    public boolean useMetalColor() {
        return renderMode == RENDER_MODE.BARE_METAL || drawTextures();
    }

    public boolean drawTextures() {
        return renderMode == RENDER_MODE.TEXTURES || renderMode == RENDER_MODE.TEXTURES_WATERMARK;
    }

    /**
     * TEXTURES_WATERMARK also passes drawTextures, so a watermark is never asked for without
     * textures.
     */
    public boolean drawWatermark() {
        return renderMode == RENDER_MODE.TEXTURES_WATERMARK;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ViewState other = (ViewState) obj;
        return renderMode == other.renderMode && projectionMode == other.projectionMode;
    }

    @Override
    public int hashCode() {
        // A null mode counts as 0, which agrees with equals, since == treats two null modes as
        // equal.
        return 31 * (renderMode == null ? 0 : renderMode.hashCode()) + (projectionMode == null ? 0 : projectionMode.hashCode());
    }

    @Override
    public String toString() {
        // Prints the enum names, for example "TEXTURES, PERSPECTIVE"; View2DDialog uses this as
        // the tab title.
        return renderMode + ", " + projectionMode;
    }
}
