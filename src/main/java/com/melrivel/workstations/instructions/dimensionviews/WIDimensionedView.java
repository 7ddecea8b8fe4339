/*
 * Pairs a dimensioned view with its editor and a selection flag. The view is read back from the
 * editor's thing to draw, so a subclass must create the editor before getDimensionedView is
 * called.
 */
package com.melrivel.workstations.instructions.dimensionviews;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.modular.editor.DimensionedViewEditor;

public abstract class WIDimensionedView {

    protected DimensionedViewEditor dimensionedViewEditor;
    protected boolean selected = false;

    /**
     * The argument is unused here, and subclasses build their editor from it.
     */
    public WIDimensionedView(DimensionedView dimensionedView) {
    }

    public DimensionedView getDimensionedView() {
        return this.getDimensionedViewEditor().getThing2DToDraw();
    }

    public abstract DimensionedViewEditor getDimensionedViewEditor();

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
