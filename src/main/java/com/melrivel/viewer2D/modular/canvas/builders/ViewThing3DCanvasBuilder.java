/*
 * Builds the pieces a 3D-view canvas needs. The constructor gives a new ViewThing3DCanvas to the
 * base builder and turns metal coloring off on it. buildDisplayStrategy builds a fresh
 * DisplayManager on each call, with one normal draw strategy, a resolution tied to the same canvas
 * and white-based color managers, and wraps it in a CanvasDisplayStrategy. buildDrawOptions starts
 * from the base options and overwrites a fixed set of visibility flags plus the merged-flats draw
 * state.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.ViewThing3DCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;

import java.awt.Color;

public class ViewThing3DCanvasBuilder extends CanvasBuilder {

    /**
     * The canvas field is only usable after the super call has stored the new canvas, so
     * configuration has to follow it.
     */
    public ViewThing3DCanvasBuilder() {
        super(new ViewThing3DCanvas());
        canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();

        DisplayManager displayManager = new DisplayManager();

        // Only the normal draw strategy is registered. The face builders also add an outline
        // strategy. The strategy gets a reference back to the manager that holds it.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager,2.0));

        // Resolution is derived from this builder's own canvas, so the manager and the canvas must
        // stay paired.
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        Color backgroundColor = Color.WHITE;

        // Four-argument form: white in the first three slots and black as the extra fourth color,
        // the same values the export builder passes.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor,Color.WHITE,backgroundColor,Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }


    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Flags not assigned below keep whatever the base options hold.
        LayerDrawOptions drawOptions = super.buildDrawOptions();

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
        // Screws stay hidden while PEMs are shown and followed for drawing.
        drawOptions.showScrews = false;
        drawOptions.showProfiles = true;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = true;

        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);


        return drawOptions;
    }


}
