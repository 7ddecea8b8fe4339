/*
 * Sets up a canvas for SVG export. It makes a FaceCanvas using metal colour and an
 * ExportDisplayStrategy bound to it, with normal and outline draw strategies. Options switch to
 * merged flats and keep only real things, and a face background decorator is added. The background
 * colour comes from the shared Config instance each time the display strategy is built.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.ExportDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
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

public class SVGExportCanvasBuilder extends CanvasBuilder {
    public SVGExportCanvasBuilder() {
        super(new FaceCanvas());
        canvas.setUseMetalColor(true);
    }

    @Override
    public ExportDisplayStrategy buildDisplayStrategy() {
        ExportDisplayStrategy displayStrategy =  new ExportDisplayStrategy(canvas);

        // set up Display Manager //
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2.0));
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
        // Read at build time, so a config change affects only strategies built afterwards. It
        // fills the first and third display colours and the feature colour, with white as the
        // second.
        Color backgroundColor = Config.Instance().getBackgroundColor();
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        // Both calls act on the base defaults, and the real-things filter is applied last.
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        drawOptions.setOnlyRealThingsToDraw();
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
        // Appended after the base pre-draw decorators.
        decorators.add(new FaceBackgroundDecorator(Color.WHITE, Color.BLACK));
        return decorators;
    }
}
