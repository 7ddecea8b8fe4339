/*
 * Builds the canvas for creating an unbent view: an UnBentViewCreationCanvas rotated by 180
 * degrees with metal colour off. A CanvasDisplayStrategy gets normal and outline draw strategies,
 * and background and feature colours are read from the shared Config. A flat-pattern background
 * decorator is given white. Draw options add bend lines and PEM following to the base defaults
 * while hiding graphics, masking, exclusions, anchors and snap points.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.UnBentViewCreationCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FlatpatternBackgroundDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class UnBentViewCreationCanvasBuilder extends CanvasBuilder {

    public UnBentViewCreationCanvasBuilder() {
        super(new UnBentViewCreationCanvas());
        // The rotation is stored on the canvas itself, which each resolution built here is given.
        canvas.setCanvasRotation(180.0);
        canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();

        // set up Display Manager //
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        // Read from Config on each build and used for the background, the third display colour and
        // features; the second colour is white and the fourth black.
        Color backgroundColor = Config.Instance().getBackgroundColor();
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.white, backgroundColor, Color.black));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        // Only these flags change; all others keep the base values.
        drawOptions.showBendLines = true;
        drawOptions.showExclusions = false;
        drawOptions.showGraphics = false;
        drawOptions.showMasking = false;
        drawOptions.showAnchors = false;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        // Starts from an empty list rather than the base list, so base pre-draw decorators are
        // dropped and this is the only one.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();
        decorators.add(new FlatpatternBackgroundDecorator(Color.WHITE));
        return decorators;
    }
}
