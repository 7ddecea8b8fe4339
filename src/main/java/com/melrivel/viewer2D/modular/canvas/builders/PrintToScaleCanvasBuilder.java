/*
 * Builds a print canvas for one Face: a FaceCanvas, a PrintDisplayStrategy bound to it and a
 * single normal draw strategy. Background, cutout and feature colours are white, and the fill
 * colour is taken from the face's metal. A white-and-black face background decorator is added
 * before drawing. The face is kept from construction and is only read when buildDisplayStrategy
 * runs.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.colors.MelrivelPowderColor;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.PrintDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;

import java.awt.Color;
import java.util.List;

public class PrintToScaleCanvasBuilder extends CanvasBuilder {

    /**
     * Read on each buildDisplayStrategy call, so it must be non-null by then; a metal change made
     * after construction shows up in the next strategy built.
     */
    private final Face f;

    public PrintToScaleCanvasBuilder(Face f) {
        super(new FaceCanvas());
        this.f = f;
    }

    @Override
    public PrintDisplayStrategy buildDisplayStrategy() {
        PrintDisplayStrategy displayStrategy = new PrintDisplayStrategy(canvas);

        // set up Display Manager //
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        Color backgroundColor = java.awt.Color.WHITE;
        // A face with no metal falls back to the natural metal colour; otherwise the metal's own
        // colour is used for this slot.
        Color fillColor = f.getMetal() == null ? MelrivelPowderColor.naturalMetalColor : f.getMetal().getColor();
        Color cutoutColor = java.awt.Color.WHITE;
        // The locals name the three colours in the order they are passed to the manager.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, fillColor, cutoutColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(java.awt.Color.WHITE));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Only the flags below change and the rest keep the base defaults; bend lines are shown
        // while their paths are not.
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        drawOptions.showConstructs = false;
        drawOptions.showOutlines = true;
        drawOptions.showCutouts = true;
        drawOptions.showExclusions = false;
        drawOptions.showBendLines = true;
        drawOptions.showBendLinePaths = false;
        drawOptions.showBuildSheets = false;
        drawOptions.showGraphics = true;
        drawOptions.showMasking = true;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
        decorators.add(new FaceBackgroundDecorator(java.awt.Color.WHITE, java.awt.Color.BLACK));
        return decorators;
    }
}
