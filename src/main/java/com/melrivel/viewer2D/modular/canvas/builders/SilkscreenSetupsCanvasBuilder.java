/*
 * Builds a canvas for silkscreen setups, shaped like the colour-to-draw builder but taking no
 * colour. It makes a FaceCanvas, a SilkscreenSetupsDisplayStrategy bound to it and one normal draw
 * strategy. Every display and feature colour is set to Constants.emptyColor. Options keep only
 * graphics and outlines, and the post-draw decorator list is empty.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.SilkscreenSetupsDisplayStrategy;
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

public class SilkscreenSetupsCanvasBuilder extends CanvasBuilder {

    public SilkscreenSetupsCanvasBuilder() {
        super(new FaceCanvas());
    }

    @Override
    public SilkscreenSetupsDisplayStrategy buildDisplayStrategy() {

        SilkscreenSetupsDisplayStrategy displayStrategy = new SilkscreenSetupsDisplayStrategy(canvas);

        // set up Display Manager
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        // One local feeds all four display colours and the feature colour, so they always match.
        Color emptyColor = Constants.emptyColor;
        displayManager.setDisplayColorManager(new DisplayColorManager(emptyColor, emptyColor, emptyColor, emptyColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(emptyColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        drawOptions.setOnlyGraphicsToDraw();
        // Assigned after setOnlyGraphicsToDraw, so this value wins over anything that call sets.
        drawOptions.showOutlines = true;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators() {
        // New and empty on each call; the base post-draw decorators are not inherited.
        List<CanvasDecorator> decorators =new ArrayList<CanvasDecorator>();
        return decorators;
    }
}
