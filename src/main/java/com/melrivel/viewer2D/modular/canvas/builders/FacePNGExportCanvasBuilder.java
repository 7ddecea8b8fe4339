/*
 * Sets up a PNG export canvas that reproduces what a FaceEditor currently shows. The output size
 * is taken from the bounding rectangle around the face rather than its nominal width and height.
 * The display manager is a copy of the editor's, with its draw strategies replaced by a normal
 * pass and an outline pass. The draw options are synced from the editor before export-specific
 * overrides are applied, and the editor's face background decorator, if it has one, is recreated
 * with the same settings.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.space.Bounds2D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.ExportTemplatePNGDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class FacePNGExportCanvasBuilder extends CanvasBuilder {

    /**
     * Source of the face, display manager, draw options and background decorator; each build
     * method reads it when called, so results reflect the editor's state at that moment.
     */
    private final FaceEditor parentEditor;

    public FacePNGExportCanvasBuilder(FaceEditor parentEditor) {
        super(new FaceCanvas());
        this.parentEditor = parentEditor;
    }

    @Override
    public ExportTemplatePNGDisplayStrategy buildDisplayStrategy() {
        Face f = parentEditor.getFace();
        // The surrounding rectangle covers the face's full extent, so the image is large enough
        // for everything inside that bound.
        Rectangle2D r = Bounds2D.getSurroundingRect(f);
        ExportTemplatePNGDisplayStrategy displayStrategy = new ExportTemplatePNGDisplayStrategy(this.getCanvas());

        // For example, a rectangle 4.0 wide at a DPI of 100 gives a width of round(400.0) = 400
        // pixels.
        displayStrategy.setWidth((int) Math.round(Constants.SilkscreenExportDPI * r.getWidth()));
        displayStrategy.setHeight((int) Math.round(Constants.SilkscreenExportDPI * r.getHeight()));
        displayStrategy.setUseMetalColor(true);
        displayStrategy.setSilkscreenTemplateOutput(false);
        // The clear and the two adds below act on the object returned by copy(), not on the
        // manager the editor holds.
        DisplayManager displayManager = parentEditor.getDisplayStrategy().getDisplayManager().copy();
        // ensure the correct draw strategies are included
        displayManager.clearDrawStrategies();
        // The normal pass is added before the outline pass, so outlines are registered second.
        displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 1.0));
        displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 1.0));
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        // Syncing happens first so the assignments below win over the editor's settings for the
        // draw state, exclusions and axis.
        drawOptions.syncWithOptions(this.parentEditor.getDrawOptions());
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        drawOptions.showExclusions = false;
        drawOptions.showAxis = false;
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = new ArrayList<>();
        // Returns null when the editor canvas has no face background decorator; the list then
        // stays empty and the export has no background.
        FaceBackgroundDecorator faceBackgroundDecator = (FaceBackgroundDecorator) this.parentEditor.getCanvas().getPreDecoratorByClass(FaceBackgroundDecorator.class);
        if (null != faceBackgroundDecator) {
            Color fillColor = faceBackgroundDecator.getFillColor();
            Color outlineColor = faceBackgroundDecator.getOutlineColor();
            boolean drawSurroundings = faceBackgroundDecator.isDrawSurroundings();
            // A new decorator is built from the editor's fill, outline and surroundings values
            // rather than sharing the editor's instance.
            decorators.add(new FaceBackgroundDecorator(fillColor, outlineColor, drawSurroundings));
        }
        return decorators;
    }
}
