/*
 * Builds a canvas that draws the graphics of one silkscreen colour. The colour given to the
 * constructor goes only to the SilkscreenColorToDrawDisplayStrategy, while every display and
 * feature colour is set to Constants.emptyColor. Draw options are narrowed to graphics plus
 * outlines, and no post-draw decorators are used.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.SilkscreenColorToDrawDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class SilkscreenColorToDrawCanvasBuilder extends CanvasBuilder {

    /**
     * Fixed at construction and passed to each display strategy built; nothing here checks it for
     * null.
     */
    private final Color colorToDraw;

    public SilkscreenColorToDrawCanvasBuilder(Color colorToDraw) {
        super(new FaceCanvas());
        this.colorToDraw = colorToDraw;
    }

    @Override
    public SilkscreenColorToDrawDisplayStrategy buildDisplayStrategy() {

        SilkscreenColorToDrawDisplayStrategy displayStrategy = new SilkscreenColorToDrawDisplayStrategy(canvas, colorToDraw);

        // set up Display Manager //
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        // The four-argument form, with every slot given the same constant.
        displayManager.setDisplayColorManager(new DisplayColorManager(Constants.emptyColor, Constants.emptyColor, Constants.emptyColor, Constants.emptyColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(Constants.emptyColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        // The flag is set after the graphics-only call, so outlines are shown whatever that call
        // did to them.
        drawOptions.setOnlyGraphicsToDraw();
        drawOptions.showOutlines = true;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators() {
        // A new empty list replaces the base result, dropping any post-draw decorators the base
        // would add.
        List<CanvasDecorator> decorators =new ArrayList<CanvasDecorator>();
        return decorators;
    }
}
