/*
 * Selection panel variant whose factory method builds FullyBentDimensionedViewPanel instances, so
 * each view offered for selection is rendered bent.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.LayerDrawOptions;

public class FullyBentDimensionedViewSelectionPanel extends DimensionedViewSelectionPanel
{
    public FullyBentDimensionedViewSelectionPanel() {
        super();
    }

    /**
     * Narrows the return type; each new panel renders its image in its own constructor.
     */
    @Override
    protected FullyBentDimensionedViewPanel createDimensionedViewPanel(DimensionedView a_dimensionedView,
            LayerDrawOptions a_drawOptions,
            int a_width, int a_height) {
        return new FullyBentDimensionedViewPanel(a_dimensionedView, a_drawOptions, a_width, a_height);
    }
}
