/*
 * Image work instruction for a fully bent dimensioned view. The view is read from the view
 * editor's drawn thing, and the image is rendered by ExportFactory at the requested pixel size
 * with the inherited draw options. Unlike the unbent variant in this package, the part is not
 * flattened before rendering.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;

import java.awt.image.BufferedImage;
import java.util.List;

/*
 * FullyBentDimensionedViewImageWI is the ImageWI implementation for a FullyBentDimensionedView.
 */

public class FullyBentDimensionedViewImageWI extends DimensionedViewImageWI
{
    // constructor
    public FullyBentDimensionedViewImageWI(DimensionedViewEditor a_dimensionedViewEditor, LayerDrawOptions a_drawOptions) {
        super(a_dimensionedViewEditor, a_drawOptions);
    }

    // -- (DimensionedViewImageWI) getDimensionedView - gets the FullyBentDimensionedView
    @Override
    public DimensionedView getDimensionedView() {
        // Reads the view from the editor on every call, so the editor's current drawn thing is
        // what gets exported.
        return viewEditor.getThing2DToDraw();
    }

    // -- (DimensionedViewImageWI) getViewEditor
    @Override
    public DimensionedViewEditor getViewEditor() {
        return viewEditor;
    }

    // -- (ImageWorkInstruction) makeAdjustedView - makes the image
    @Override
    protected BufferedImage makeAdjustedView(int a_imageWidth, int a_imageHeight)
    {
        // Uses getDimensionedView instead of a cached view, so each new image reflects the
        // editor's current view.
        return ExportFactory.exportDimensionedViewToImage(getDimensionedView(), drawOptions, a_imageWidth, a_imageHeight);
    }

    // -- (ImageWorkInstruction) addToWorkInstructionItems - adds to the container
    @Override
    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> a_workInstructionItems)
    {
        // Adds itself to the given list without checking whether it is already there.
        a_workInstructionItems.add(this);
    }
}
