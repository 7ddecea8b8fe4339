/*
 * Configures the canvas that shows a flat pattern: rotated 180 degrees, without metal colouring,
 * and over a white background decoration. Drawing uses a normal pass and an outline pass with a
 * display resolution scaled from the canvas. The background and cutout colours come from the
 * application config, with white metal and black outlines. Bend lines are shown and exclusions and
 * profile snap points are hidden, in the merged-flats draw state.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.FlatpatternCanvas;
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

public class FlatpatternCanvasBuilder extends CanvasBuilder {

    public FlatpatternCanvasBuilder() {
        super(new FlatpatternCanvas());
        // The canvas is turned 180 degrees before any strategy is built, and the resolution built
        // later reads from this same canvas.
        this.canvas.setCanvasRotation(180.0);
        this.canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        DisplayManager displayManager = new DisplayManager();
        // Both passes get the same argument of 2.0, and the outline pass is added after the normal
        // pass.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));
        // The background colour is read from the config each time a strategy is built, so a later
        // change is picked up by the next build.
        Color backgroundColor = Config.Instance().getBackgroundColor();
        // The config colour is used for both background and cutouts, so cutouts match the window
        // background, while metal is white and outlines are black.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        drawOptions.showBendLines = true;
        drawOptions.showExclusions = false;
        drawOptions.showProfileSnapPts = false;
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = new ArrayList<>();
        // A white flat-pattern background is drawn first, before the pattern itself.
        decorators.add(new FlatpatternBackgroundDecorator(Color.WHITE));
        return decorators;
    }

}
