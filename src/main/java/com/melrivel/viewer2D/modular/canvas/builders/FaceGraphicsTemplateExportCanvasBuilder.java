/*
 * Builds the canvas setup for exporting one face as a silkscreen graphics template whose pixel
 * size comes from the face's width and height. The constructor records those sizes and switches
 * off metal colouring and the axis on the export canvas. buildDisplayStrategy sizes the output
 * from the recorded dimensions and makes metal and outline fully transparent so only the template
 * colour and graphics show. buildDrawOptions restricts drawing to graphics with cutouts and
 * outlines, and buildPreDrawDecorators adds a face background that is also transparent.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.ExportGraphicsTemplateCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class FaceGraphicsTemplateExportCanvasBuilder extends CanvasBuilder {

    /**
     * Face size captured once at construction, so later changes to the Face do not resize an
     * export built from this builder.
     */
    private final double faceWidth;
    private final double faceHeight;

    public FaceGraphicsTemplateExportCanvasBuilder(Face f) {
        super(new ExportGraphicsTemplateCanvas());
        // Metal colouring is turned off both on the canvas here and on the display strategy later,
        // so neither layer reintroduces it.
        this.canvas.setUseMetalColor(false);
        this.canvas.getDrawOptions().showAxis = false;

        this.faceWidth = f.getWidth();
        this.faceHeight = f.getHeight();
    }

    @Override
    public CanvasDisplayStrategy buildDisplayStrategy() {
        CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
        // Pixel size is DPI times face size, rounded to the nearest integer: if the product were
        // 299.6 the width would be 300, and 299.4 would give 299.
        displayStrategy.setWidth((int) Math.round(Constants.SilkscreenExportDPI * this.faceWidth));
        displayStrategy.setHeight((int) Math.round(Constants.SilkscreenExportDPI * this.faceHeight));
        displayStrategy.setUseMetalColor(false);
        displayStrategy.setSilkscreenTemplateOutput(true);

        // The cutout colour and the background colour below are the same template colour, so
        // cutouts do not stand out from the empty area around them.
        Color cutoutBackgroundColor = Constants.SilkscreenTemplateCutoutColour;

        // Alpha 0 makes this colour invisible whatever its RGB, so metal areas leave the template
        // colour showing through.
        Color metalColor = new Color(0, 0, 0, 0);    // set to be transparent
        Color outlineColor = new Color(0, 0, 0, 0);
        Color backgroundColor = Constants.SilkscreenTemplateCutoutColour;
        DisplayManager displayManager = new DisplayManager();
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2.0));
        // Resolution is derived from this builder's canvas, so this strategy is tied to the canvas
        // created in the constructor.
        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(this.canvas));
        // Argument order follows the local names: background, metal, cutout, outline.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, metalColor, cutoutBackgroundColor, outlineColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        // The flags after this call are assigned afterwards, so they decide cutouts, outlines and
        // profiles whatever setOnlyGraphicsToDraw left in them.
        drawOptions.setOnlyGraphicsToDraw();
        drawOptions.showCutouts = true;
        drawOptions.showOutlines = true;
        drawOptions.showProfiles = false;
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = new ArrayList<>();
        Color metalColor = new Color(0, 0, 0, 0);    // set to be transparent
        Color outlineColor = new Color(0, 0, 0, 0);
        // Transparent fill and outline, with the third argument false, which the other face
        // builders pass as the draw-surroundings setting.
        decorators.add(new FaceBackgroundDecorator(metalColor, outlineColor, false));
        return decorators;
    }
}
