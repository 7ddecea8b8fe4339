/*
 * Builds the interactive canvas for viewing a single face. The constructor gives a new
 * WIFaceCanvas to the base builder with metal coloring on. buildDisplayStrategy wraps a fresh
 * DisplayManager, holding normal and outline draw strategies, in a plain CanvasDisplayStrategy,
 * and takes its background from the shared Config instance. buildDrawOptions adjusts a few flags
 * but leaves the draw state as the base sets it. A white face background with a black border is
 * added after the base pre-draw decorators.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.WIFaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;

import java.awt.Color;
import java.util.List;

public class WIFaceCanvasBuilder extends CanvasBuilder {



    public WIFaceCanvasBuilder() {
        super(new WIFaceCanvas());
        // Metal coloring is turned on without any caller options, unlike the face export builders.
        canvas.setUseMetalColor(true);
    }



    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();

        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager,2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager,2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        // Read from the global Config on each call, so a changed setting applies to strategies
        // built later.
        Color backgroundColor = Config.Instance().getBackgroundColor();

        // The configured background fills the outer slots and white fills the middle one, the slot
        // the export builders give to the face fill.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor,Color.WHITE,backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // No draw state is set, so this view uses whatever the base options choose.
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        drawOptions.showCutouts = true;
        drawOptions.showExclusions = false;
        drawOptions.showBendLines = false;
        // PEMs are followed when drawing, and bend lines and exclusions are hidden.
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;

        return drawOptions;
    }


    @Override
    public List<CanvasDecorator> buildPreDrawDecorators(){
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();

        // Fixed white and black, regardless of the metal coloring turned on in the constructor.
        decorators.add(new FaceBackgroundDecorator(Color.WHITE,Color.BLACK));
        
        return decorators;
    }



}
