/*
 * Panel that renders a fully bent dimensioned view once, in its constructor, into an image shown
 * in a JLabel. The part is drawn as it is, with no flattening, through an orthographic camera
 * fitted to the part and aimed at the view.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.Part;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewFactory;
import com.melrivel.utils.viewgenerators.ViewState;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/*
 * This class extends DimensionedViewPanel and implements the abstract getDimensionedView.
 */

public class FullyBentDimensionedViewPanel extends DimensionedViewPanel
{
    // constructor
    public FullyBentDimensionedViewPanel(DimensionedView a_dimensionedView, LayerDrawOptions a_drawOptions,
            int a_width, int a_height)
    {
        super(a_dimensionedView, a_drawOptions, a_width, a_height);
        // addViewToPanel reads the inherited dimensionedView field, so it runs only after the
        // superclass constructor.
        addViewToPanel(a_drawOptions, a_width, a_height);
    }

    // add a view to the panel
    private void addViewToPanel(LayerDrawOptions a_drawOptions, int a_width, int a_height)
    {
        Part part = dimensionedView.getPart();
        Camera camera = Camera.createDefaultCamera(ViewState.PROJECTION_MODE.ORTHOGRAPHIC);
        // The camera is fitted to the whole part at the panel size first, then aimed at the view,
        // and the padding is applied last.
        camera.initCamera(a_width, a_height, part);
        camera.setViewPointFor(dimensionedView);
        camera.setFrustumPadding(0.5);
        image = DimensionedViewFactory.makeFilledViewOf(part, camera, a_width, a_height, a_drawOptions);
        // The image is drawn only here, so later changes to the view do not redraw this label.
        add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
    }

    // -- (DimensionedViewPanel) getDimensionedView - get the DimensionedView
    @Override
    public DimensionedView getDimensionedView() {
        return dimensionedView;
    }
}
