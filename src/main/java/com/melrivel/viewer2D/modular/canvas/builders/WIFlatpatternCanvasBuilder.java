/*
 * Builds the interactive flat-pattern canvas. The constructor gives a new WIFlatpatternCanvas to
 * the base builder, rotated by 180 and with metal coloring off. buildDisplayStrategy wraps normal
 * and outline draw strategies in a CanvasDisplayStrategy and takes its background from the shared
 * Config instance. buildDrawOptions shows bend lines, hides graphics, masking, anchors and
 * exclusions, and forces merged flats. The pre-draw decorators are replaced, not extended, by a
 * single white flat-pattern background.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.WIFlatpatternCanvas;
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

public class WIFlatpatternCanvasBuilder extends CanvasBuilder {

    public WIFlatpatternCanvasBuilder() {
        super(new WIFlatpatternCanvas());
        // A 180 rotation is set on the canvas, and no other builder shown here sets a rotation.
        canvas.setCanvasRotation(180.0);
        canvas.setUseMetalColor(false);
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
	CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();

        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager,2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager,2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        // Read from Config on every call, so later strategies pick up a changed setting.
        Color backgroundColor = Config.Instance().getBackgroundColor();

        // Four-argument form like the 3D builders, with black as the extra fourth color.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor,Color.WHITE,backgroundColor,Color.BLACK));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }




    @Override
     public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        // Bend lines are shown here and hidden in every face builder.
        drawOptions.showBendLines = true;
        drawOptions.showExclusions = false;
        // Graphics, masking, anchors and exclusions are left out of the flat-pattern view.
        drawOptions.showGraphics = false;
        drawOptions.showMasking = false;
        drawOptions.showAnchors = false;
        drawOptions.followPEMsToDraw = true;
        drawOptions.showProfileSnapPts = false;

        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);

        return drawOptions;
    }


    @Override
    public List<CanvasDecorator> buildPreDrawDecorators(){
        // A fresh list without calling super, so base pre-draw decorators are dropped and only the
        // white background runs.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();

        decorators.add(new FlatpatternBackgroundDecorator(Color.WHITE));

        return decorators;
    }


}
