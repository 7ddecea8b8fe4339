/*
 * Configures the on-screen unbent dimensioned view. It uses an UnBentDimensionedViewCanvas with
 * metal colour off and a plain CanvasDisplayStrategy whose manager has one normal draw strategy
 * and a resolution given that canvas. Colours are white, with black as the fourth display colour.
 * Options show the axis, draw objects and profile snap points in the merged-flats state, and
 * decorators come from the base unchanged.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.UnBentDimensionedViewCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;

import java.awt.Color;

public class UnBentDimensionedViewCanvasBuilder extends CanvasBuilder {

    public UnBentDimensionedViewCanvasBuilder() {
        super(new UnBentDimensionedViewCanvas());
        // Explicitly off rather than left to the canvas default.
        canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {

        // Unlike the export variant, no width or height is set on this strategy.
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();

        // set up Display Manager
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        Color backgroundColor = java.awt.Color.white;
        // Background, second and third colours are all white; only the fourth is black.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.white, backgroundColor, Color.black));
        displayManager.setFeatureColorManager(new FeatureColorManager(java.awt.Color.white));

        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;
        drawOptions.showAnchors = false;
        // Axis, draw objects and profile snap points are on here but off in the export builder,
        // while anchors are the reverse.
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
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = true;
        // Set last, after all the visibility flags, on the same options object.
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        return drawOptions;
    }
}
