/*
 * Panel that renders an unbent dimensioned view once, in its constructor. It flattens the bends
 * named by the view, draws the part through an orthographic camera aimed at the view, then
 * unflattens the part before showing the image in a JLabel.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewFactory;
import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.things.visitors.FlattenVisitor;
import com.melrivel.things.visitors.UnflattenVisitor;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/*
 * This class extends DimensionedViewPanel and implements the abstract getDimensionedView.
 */

public class UnBentDimensionedViewPanel extends DimensionedViewPanel
{
    // constructor
    public UnBentDimensionedViewPanel(DimensionedView a_dimensionedView, LayerDrawOptions a_drawOptions,
            int a_width, int a_height)
    {
        super(a_dimensionedView, a_drawOptions, a_width, a_height);
        addViewToPanel(a_drawOptions, a_width, a_height);
    }

    // add a view to the panel
    private void addViewToPanel(LayerDrawOptions a_drawOptions, int a_width, int a_height)
    {
        Part part = dimensionedView.getPart();
        // getDimensionedView casts to UnBentDimensionedView, so a view of any other type fails
        // here with a ClassCastException.
        List<String> flatBends = getDimensionedView().getFlatBends();

        // make a new image
        FlattenVisitor.performOn(part, flatBends);
        Camera camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
        // The camera is fitted while the part is flattened, so the framing matches the unbent
        // shape rather than the bent one.
        camera.initCamera(a_width, a_height, part);
        camera.setViewPointFor(dimensionedView);
        camera.setFrustumPadding(0.5);
        image = DimensionedViewFactory.makeFilledViewOf(part, camera, a_width, a_height, a_drawOptions);
        // Unflattens right after drawing, so the part returns to its bent state before other
        // panels or views use it.
        UnflattenVisitor.performOn(part);
        add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
    }

    // -- (DimensionedViewPanel) getDimensionedView - get the DimensionedView
    @Override
    public UnBentDimensionedView getDimensionedView() {
        return (UnBentDimensionedView)dimensionedView;
    }
}
