package com.melrivel.viewer.rendering.gl.decorations;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer.rendering.gl.GLInstance;

import java.awt.Color;

/**
 * GLDecorations are things that are drawn into the scene but don't
 * actually exist. They are used mainly for drawing representations of
 * things like snap points, axis markers, etc.
 * The main purpose is to make these simple decorations easy to
 * manage. A decoration object holds all the necessary information to remake
 * its GLDecoration. So, if the layout of a GLDecoration is changed, you should
 * only have to change the code in that decoration class to see the result.
 *
 * Ideally, decorations will be easily removed/added depending on what is being
 * rendered, i.e. axis markers will only be drawn when a face is rendered,
 * whereas snap points will be drawn no matter what.
 *
 */
public abstract class GLDecoration {

    /**
     * New decorations start out visible.
     */
    protected boolean visible = true;

    /**
     * Renders the decoration.
     * @param gLInstance The GLInstance the decoration will be rendered with.
     * @param isSelectionRender Whether this is a selection render.
     */
    abstract void renderDecoration(GLInstance gLInstance, boolean isSelectionRender);

    /**
     * Builds the VBOs that renderDecoration draws from.
     */
    abstract void makeDecorationVBOs(GLInstance gLInstance);
    
    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Returns black unless useMetalColor is set and the thing has metal info. In that case the
     * chooser starts from black and picks a line colour that shows on the metal colour.
     */
    public Color getVisibleDecorationColor(Thing3D thingToRenderOn, boolean useMetalColor) {

        Color color = Color.BLACK;
        if (!useMetalColor) {
            return color;
        }
        MetalInfo mi = ThingInterrogator.getMetal(thingToRenderOn);
        if (mi != null) {

            Color metalColor = mi.getColor();
            color = ColorChooser.chooseVisibleLineColorOnMetalColor(color, metalColor);
        }
        return color;
    }

}
