/*
 * Builds a face-export canvas that draws graphics in one caller-chosen color. The constructor
 * stores the caller's draw options on a WIFaceCanvas, forces metal coloring on and reads the
 * face's metal and outline colors unconditionally, so f must carry a metal. colorToDraw goes both
 * into the WIGraphicsDisplayStrategy and into the background decorator's fill. The metal fill
 * color drives only the color managers. Pre-draw decorators extend the base list, and post-draw
 * decorators are replaced by an empty list.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.WIGraphicsDisplayStrategy;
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
import java.util.ArrayList;
import java.util.List;

public class WIFaceWithGraphicsOnlyExportCanvasBuilder extends CanvasBuilder{
    /**
     * Caller-chosen color shared by the graphics strategy and the background decorator.
     */
    private final Color colorToDraw;
    private final Color fillColor;
    private final Color outlineColor;

    public WIFaceWithGraphicsOnlyExportCanvasBuilder(Face f, LayerDrawOptions drawOptions, Color colorToDraw) {
        super(new WIFaceCanvas());

        canvas.setDrawOptions(drawOptions);
        // Set to true whatever drawOptions.useMetalColor says, unlike the other face exports.
        canvas.setUseMetalColor(true);

        this.colorToDraw = colorToDraw;

        // Both colors are computed without checking the options, so f and its metal are
        // dereferenced on every construction.
        fillColor = f.getMetal().getColor();
        outlineColor = DisplayColorManager.getOutlineColor(f);
    }

    @Override
    public WIGraphicsDisplayStrategy buildDisplayStrategy() {
        // colorToDraw is passed through, and the three boolean arguments are fixed.
        WIGraphicsDisplayStrategy displayStrategy = new WIGraphicsDisplayStrategy(canvas,true,colorToDraw,true);
        // Set before the manager is attached, so the strategy works on the non-absolute canvas.
        displayStrategy.setAbsoluteCanvas(false);

        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager,2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager,2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        Color backgroundColor = Color.WHITE;

        // The managers use the metal fill, while the decorator in buildPreDrawDecorators fills
        // with colorToDraw instead.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor,fillColor,backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(fillColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        // Same flag changes as the flat-pattern face export, with the draw state also forced to
        // merged flats.
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        drawOptions.showCutouts = true;
        drawOptions.showExclusions = false;
        drawOptions.showBendLines = false;

        drawOptions.showProfileSnapPts = false;
        
        drawOptions.showOutlines = true;

        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);

        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators(){
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();

        // The background is filled with colorToDraw, not the metal fill, but keeps the
        // metal-derived outline.
        decorators.add(new FaceBackgroundDecorator(colorToDraw,outlineColor));

        return decorators;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators(){
        // Drops any base post-draw decorators.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();

        return decorators;
    }
}
