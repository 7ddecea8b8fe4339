package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.designerAPI.ExportFactory;
import com.melrivel.things.Part;
import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.editor.UnBentDimensionedViewEditor;
import com.melrivel.workstations.instructions.AbstractWorkInstructionItem;

import java.awt.image.BufferedImage;
import java.util.List;

/*
 * UnBentDimensionedViewImageWI is the ImageWI implementation for an UnBentDimensionedView.
 */

public class UnBentDimensionedViewImageWI extends DimensionedViewImageWI
{
    // constructor
    public UnBentDimensionedViewImageWI(UnBentDimensionedViewEditor a_dimensionedViewEditor, LayerDrawOptions a_drawOptions) {
        super(a_dimensionedViewEditor, a_drawOptions);
    }

    // -- (ImageWorkInstruction) createImage - creates the WIImage
    @Override
    public BufferedImage createImage(double a_width, double a_height)
    {
        // The image is cached, so the part is flattened only when no image exists yet. Listeners
        // below still fire on every call.
        if (this.image==null) {
            // flatten the Part, create the image, then unflatten
            Part part = getPart();
            UnBentDimensionedView unBentDimensionedView = getDimensionedView();
            // Only the bends named in this view are flattened. Other bends stay bent for the
            // render.
            List<String> flatBends = unBentDimensionedView.getFlatBends();

            // make a new image
            FlattenVisitor.performOn(part, flatBends);
            // Must run between flatten and unflatten so the image shows the part in the view's
            // flat state. The returned this.image is expected to be set here.
            super.createImage(a_width, a_height);
            // Restores the bent part for all other users of it. If rendering throws, this line is
            // skipped and the part stays flattened.
            UnflattenVisitor.performOn(part);
        }
        // Fires whether the image was just made or taken from the cache.
        fireImageWIChangedListeners();
        return this.image;
    }

    // -- (DimensionedViewImageWI) getDimensionedView - gets the UnBent DimensionedView
    @Override
    public UnBentDimensionedView getDimensionedView() {
        return getViewEditor().getThing2DToDraw();
    }

    // -- (DimensionedViewImageWI) getViewEditor - get the UnBentDimensionedViewEditor
    @Override
    public UnBentDimensionedViewEditor getViewEditor() {
        // The constructor only takes an UnBentDimensionedViewEditor, which is why this cast is
        // expected to hold.
        return (UnBentDimensionedViewEditor)viewEditor;
    }

    // -- (ImageWorkInstruction) makeAdjustedView - makes the image
    @Override
    protected BufferedImage makeAdjustedView(int a_width, int a_height)
    {
        // Does no flatten step of its own. Flattening is handled in createImage around the super
        // call.
        return ExportFactory.exportUnBentDimensionedViewToImage(getDimensionedView(), drawOptions, a_width, a_height);
    }

    // -- (ImageWorkInstruction) addToWorkInstructionItems - adds to container of imageWIs
    @Override
    public void addToWorkInstructionItems(List<AbstractWorkInstructionItem> a_workInstructionItems)
    {
        a_workInstructionItems.add(this);
    }
}
