/*
 * Sets up an SVG export canvas for the face being edited in a FaceEditor. The output size comes
 * from the face's own width and height at the silkscreen DPI. The editor's display manager is
 * copied and given white cutouts, while its draw strategies are kept as they are. Draw options are
 * synced from the editor and then limited to real things, and the editor's face background is
 * recreated with surroundings turned off.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.ExportTemplatePNGDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.FaceSVGExportCanvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;
import com.melrivel.viewer2D.modular.editor.FaceEditor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class FaceSVGExportCanvasBuilder extends CanvasBuilder {

    private final FaceEditor parentEditor;

    public FaceSVGExportCanvasBuilder(FaceEditor parentEditor) {
        super(new FaceSVGExportCanvas());
        this.parentEditor = parentEditor;
    }

    @Override
    public ExportTemplatePNGDisplayStrategy buildDisplayStrategy() {
        Face f = parentEditor.getFace();
        ExportTemplatePNGDisplayStrategy displayStrategy = new ExportTemplatePNGDisplayStrategy(this.getCanvas());
        // Uses the face's nominal width and height, not its bounding rectangle as the PNG builder
        // does; the result is rounded to whole pixels.
        displayStrategy.setWidth((int) Math.round(Constants.SilkscreenExportDPI * f.getWidth()));
        displayStrategy.setHeight((int) Math.round(Constants.SilkscreenExportDPI * f.getHeight()));
        displayStrategy.setUseMetalColor(true);
        displayStrategy.setSilkscreenTemplateOutput(false);
        // Unlike the PNG builder, this copy keeps the editor's draw strategies; only its cutout
        // colour is changed on the next line.
        DisplayManager displayManager = parentEditor.getDisplayStrategy().getDisplayManager().copy();
        displayManager.getDisplayColorManager().setCutoutColor(Color.WHITE);
        displayStrategy.setDisplayManager(displayManager);
        return displayStrategy;
    }

    @Override
    public LayerDrawOptions buildDrawOptions() {
        LayerDrawOptions drawOptions = super.buildDrawOptions();
        // Draw state is set before syncing with the editor, and the real-things restriction comes
        // last so it applies to the synced flags.
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        drawOptions.syncWithOptions(this.parentEditor.getDrawOptions());
        drawOptions.setOnlyRealThingsToDraw();
        return drawOptions;
    }

    @Override
    public List<CanvasDecorator> buildPreDrawDecorators() {
        List<CanvasDecorator> decorators = new ArrayList<>();
        FaceBackgroundDecorator faceBackgroundDecator = (FaceBackgroundDecorator) this.parentEditor.getCanvas().getPreDecoratorByClass(FaceBackgroundDecorator.class);

        if (null != faceBackgroundDecator) {
            Color fillColor = faceBackgroundDecator.getFillColor();
            Color outlineColor = faceBackgroundDecator.getOutlineColor();
            // Surroundings are always left out of the SVG, whatever the editor's decorator uses;
            // fill and outline colours still follow the editor.
            boolean drawSurroundings = false;
            decorators.add(new FaceBackgroundDecorator(fillColor, outlineColor, drawSurroundings));
        }
        // Empty when the editor has no face background decorator.
        return decorators;
    }

}
