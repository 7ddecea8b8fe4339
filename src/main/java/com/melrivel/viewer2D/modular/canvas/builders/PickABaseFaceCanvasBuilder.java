/*
 * Configures the canvas used to pick a base face, shown like a flat pattern: rotated 180 degrees,
 * without metal colouring, and over a white background. The display strategy matches the
 * flat-pattern builder, with normal and outline passes, the config background colour for
 * background and cutouts, white metal and black outlines. The draw options show bend lines and
 * follow PEMs when drawing, and they hide exclusions, graphics, masking, anchors and profile snap
 * points so that only the geometry is presented for selection.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.PickABaseFaceCanvas;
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

public class PickABaseFaceCanvasBuilder extends CanvasBuilder {

    public PickABaseFaceCanvasBuilder() {
        super(new PickABaseFaceCanvas());
        // The rotation is applied before buildDisplayStrategy creates the resolution from this
        // canvas.
        this.canvas.setCanvasRotation(180.0);
        this.canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));
        // Read from the config on each build, as in the flat-pattern builder.
        Color backgroundColor = Config.Instance().getBackgroundColor();
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor, Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // No draw state is set here, unlike the other builders, so it stays at whatever the base
        // options provide.
        LayerDrawOptions drawOptions = super.buildDrawOptions();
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
        List<CanvasDecorator> decorators = new ArrayList<>();
        // The white background is added as a pre-draw decorator, so it sits beneath the drawn
        // faces.
        decorators.add(new FlatpatternBackgroundDecorator(Color.WHITE));
        return decorators;
    }

}
