/*
 * Configures a fixed-size image export of the unbent dimensioned view. The pixel width and height
 * from the constructor are set on each CanvasDisplayStrategy built. The resolution is the fixed
 * Constants.ScreenResolution instead of one given the canvas. Colours are white with black as the
 * fourth, one normal draw strategy is used, and options match the on-screen builder except for
 * anchors, axis, draw objects and snap points.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.UnBentDimensionedViewCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.FixedDisplayResolution;

import java.awt.Color;

public class UnBentDimensionedViewExportCanvasBuilder extends CanvasBuilder {

    /**
     * Stored without validation; zero or negative values are handed to the strategy as given.
     */
    private final int imageWidth;
    private final int imageHeight;

    public UnBentDimensionedViewExportCanvasBuilder(int imageWidth, int imageHeight) {
        super(new UnBentDimensionedViewCanvas());
        canvas.setUseMetalColor(false);
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        // Copied from the fields on each build, so every strategy from one builder gets the same
        // size.
        displayStrategy.setWidth(imageWidth);
        displayStrategy.setHeight(imageHeight);

        // set up Display Manager //
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        // Takes a fixed constant instead of the canvas, unlike the other builders here, so it does
        // not depend on the canvas.
        displayManager.setDisplayResolution(new FixedDisplayResolution(Constants.ScreenResolution));
        Color backgroundColor = Color.WHITE;
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, backgroundColor, backgroundColor, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        drawOptions.showAbsoluteAreas = false;
        drawOptions.showAbsoluteSegments = false;
        drawOptions.showRelativeSegments = false;
        // Anchors on and axis off, the reverse of the on-screen dimensioned view.
        drawOptions.showAnchors = true;
        drawOptions.showAxis = false;
        drawOptions.showBendLines = false;
        drawOptions.showBuildSheets = true;
        drawOptions.showConstructs = true;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        drawOptions.showDrawObjects = false;
        drawOptions.showExclusions = true;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        drawOptions.showPEMs = true;
        drawOptions.showScrews = false;
        drawOptions.showProfiles = true;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;
        // Merged-flats state, as in the on-screen builder.
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        return drawOptions;
    }
}
