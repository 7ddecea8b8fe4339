/*
 * Configures the on-screen canvas for a fully bent, dimensioned view on an all-white scheme. A
 * single normal draw pass is used with a canvas-scaled resolution, and background, metal and
 * cutouts are all white with black outlines. buildDrawOptions sets every display flag explicitly,
 * so the result does not depend on the flags the base options start with. It shows the axis, draw
 * objects and profile snap points, and it hides anchors, bend lines, screws and the absolute and
 * relative measurement overlays.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.FullyBentDimensionedViewCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;

import java.awt.Color;

public class FullyBentDimensionedViewCanvasBuilder extends CanvasBuilder {

    public FullyBentDimensionedViewCanvasBuilder() {
        super(new FullyBentDimensionedViewCanvas());
        this.canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        DisplayManager displayManager = new DisplayManager();
        // Only the normal pass is added here; this builder has no outline pass.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));
        Color backgroundColor = Color.WHITE ;
        // Background, metal and cutout are all white, so parts are set apart only by the black
        // outlines.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        // Each flag below is assigned explicitly, so changing the base class defaults does not
        // alter this view.
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;

        drawOptions.showAnchors = false;
        drawOptions.showAxis = true;
        drawOptions.showBendLines = false;
        drawOptions.showBuildSheets = true;
        drawOptions.showConstructs = true;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        drawOptions.showDrawObjects = true;
        drawOptions.showExclusions = true;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        drawOptions.showPEMs = true;
        drawOptions.showScrews = false;
        drawOptions.showProfiles = true;
        // PEMs are both shown and followed when drawing.
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = true;
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        return drawOptions;
    }



}
