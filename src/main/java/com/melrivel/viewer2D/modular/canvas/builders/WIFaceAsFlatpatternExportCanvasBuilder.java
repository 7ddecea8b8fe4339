/*
 * Builds a face-export canvas that renders the face as a flat pattern in outline only. The
 * constructor stores the caller's draw options on a WIFaceCanvas and picks the fill color once,
 * the metal's color when useMetalColor is set, else white. buildDisplayStrategy reads the options
 * back from the canvas and pairs a WIFaceExportDisplayStrategy with normal and outline draw
 * strategies. The fill color feeds the color managers and the background decorator, whose border
 * is fixed black. Pre-draw decorators extend the base list, and post-draw decorators are replaced
 * by an empty list.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.WIFaceExportDisplayStrategy;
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

public class WIFaceAsFlatpatternExportCanvasBuilder extends CanvasBuilder {
    /**
     * Only the fill follows the metal, while the outline color is fixed in buildPreDrawDecorators.
     */
    private final Color fillColor;

    public WIFaceAsFlatpatternExportCanvasBuilder(Face f,LayerDrawOptions drawOptions) {
        super(new WIFaceCanvas());
        canvas.setDrawOptions(drawOptions);
        canvas.setUseMetalColor(drawOptions.useMetalColor);

        // f is read only when useMetalColor is true. Otherwise the fill is white.
        fillColor = drawOptions.useMetalColor? f.getMetal().getColor() : Color.WHITE;
    }

    @Override
    public WIFaceExportDisplayStrategy buildDisplayStrategy() {
        // Uses the options stored by the constructor, so construction must finish before this is
        // called.
        LayerDrawOptions drawOptions = canvas.getDrawOptions();
        WIFaceExportDisplayStrategy displayStrategy = new WIFaceExportDisplayStrategy(canvas,drawOptions.useMetalColor);
        // Outline-only drawing is what separates this builder from WIExportFaceCanvasBuilder,
        // which passes false.
        displayStrategy.setDrawOnlyOutlines(true);

        DisplayManager displayManager = new DisplayManager();

        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager,2.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager,2.0));

        displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

        Color backgroundColor = Color.WHITE;

        // The same three-argument layout as the other face exports: white, then fill, then white.
        displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor,fillColor,backgroundColor));
        displayManager.setFeatureColorManager(new FeatureColorManager(fillColor));

        displayStrategy.setDisplayManager(displayManager);

        return displayStrategy;
    }


    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();

        // Cutouts show while exclusions, bend lines and snap points are hidden, the same as the
        // interactive face view, but here the draw state is also forced to merged flats.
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
        // Base pre-draw decorators are kept and the face background is added after them.
        List<CanvasDecorator> decorators = super.buildPreDrawDecorators();

        // The border is always black here, even when the fill comes from the metal.
        decorators.add(new FaceBackgroundDecorator(fillColor,Color.BLACK));

        return decorators;
    }

    @Override
    public List<CanvasDecorator> buildPostDrawDecorators(){
        // Drops any base post-draw decorators.
        List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();

        return decorators;
    }

}
