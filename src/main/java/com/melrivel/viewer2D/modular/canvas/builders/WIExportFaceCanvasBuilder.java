/*
 * Builds an export canvas for a single face. The constructor stores the caller's draw options on a
 * WIExportFaceCanvas and fixes the fill and outline colors once, from the face's metal when
 * useMetalColor is set, else white and black. buildDisplayStrategy reads those options back from
 * the canvas and pairs a WIFaceExportDisplayStrategy with normal and outline draw strategies. The
 * stored fill color also drives the color managers and the background decorator. Pre-draw
 * decorators extend the base list, while post-draw decorators are replaced by an empty one.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.WIFaceExportDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.WIExportFaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class WIExportFaceCanvasBuilder extends CanvasBuilder {
     /**
      * Fill for the face background and the color managers, fixed at construction.
      */
     private final Color fillColor;
     /**
      * Border color for the background decorator only.
      */
     private final Color outlineColor;


    public WIExportFaceCanvasBuilder(Face f,LayerDrawOptions drawOptions) {
        super(new WIExportFaceCanvas());
        canvas.setDrawOptions(drawOptions);
        // The face's metal colors are applied only when the caller's options ask for them.
        canvas.setUseMetalColor(drawOptions.useMetalColor);

        // With useMetalColor false, both ternaries take the constant branch and f is not read.
        // With true, the fill is the metal's color and the outline comes from DisplayColorManager
        // for that face.
        fillColor = drawOptions.useMetalColor? f.getMetal().getColor() : Color.WHITE;
        outlineColor = drawOptions.useMetalColor? DisplayColorManager.getOutlineColor(f) : Color.BLACK;
    }

    @Override
    public WIFaceExportDisplayStrategy buildDisplayStrategy() {
        // Relies on the constructor having stored the caller's options on the canvas.
        LayerDrawOptions drawOptions = canvas.getDrawOptions();
        WIFaceExportDisplayStrategy displayStrategy = new WIFaceExportDisplayStrategy(canvas,drawOptions.useMetalColor);
        // Unlike the flat-pattern face export, regions are drawn filled, not only outlined.
        displayStrategy.setDrawOnlyOutlines(false);

        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager,2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager,2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        Color backgroundColor = Color.WHITE;

        // Three-argument form with the face fill in the middle slot and white on either side.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor,fillColor,backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(fillColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }


    @Override
     public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        // always draw merged
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        drawOptions.showProfileSnapPts = false;

        drawOptions.showOutlines = true;

        return drawOptions;
    }


    @Override
    public List<CanvasDecorator> buildPreDrawDecorators(){
        // Appends to the base list so base pre-draw decorators still run before the face
        // background.
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();

        decorators.add(new FaceBackgroundDecorator(fillColor,outlineColor));

        return decorators;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators(){
        // Returns an empty list instead of the base post-draw decorators.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();

        return decorators;
    }

}
