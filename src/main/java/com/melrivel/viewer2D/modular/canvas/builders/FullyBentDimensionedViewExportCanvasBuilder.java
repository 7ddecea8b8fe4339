/*
 * Configures a fully bent, dimensioned view for export as an image of a fixed pixel size chosen by
 * the caller. The display setup matches the on-screen variant except that metal is also set to the
 * background white. The draw options differ from the on-screen view in that anchors are shown
 * while the axis, draw objects and profile snap points are hidden. buildPostDrawDecorators returns
 * an empty list, so no overlays are drawn after the view.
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
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class FullyBentDimensionedViewExportCanvasBuilder extends CanvasBuilder {

    /**
     * Output size in pixels, given directly by the caller rather than computed from a DPI and a
     * face size.
     */
    private final int imageWidth;
    private final int imageHeight;

    public FullyBentDimensionedViewExportCanvasBuilder(int imageWidth, int imageHeight) {
        super(new FullyBentDimensionedViewCanvas());
        this.canvas.setUseMetalColor(false);

        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        // Width and height are passed through unchanged; no rounding or validation happens here.
        displayStrategy.setWidth(imageWidth);
        displayStrategy.setHeight(imageHeight);

        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));
        Color backgroundColor = Color.WHITE;
        // Metal is passed as the background colour too, so metal areas blend into the white page
        // and only black outlines mark shapes.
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

        // activate this when exporting
        drawOptions.showAnchors = true;

        // The axis, draw objects and profile snap points are hidden in the export, while the
        // on-screen view shows all three.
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
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators() {
        List<CanvasDecorator> decorators = new ArrayList<>();
        

        return decorators;
    }



}
