/*
 * Narrows the dimensioned view editor to a fully bent canvas. The canvas and root thing fields are
 * cast to their specific types, and both drawing getters return the dimensioned view held by the
 * root thing, or null when no root has been set.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.modular.canvas.FullyBentDimensionedViewCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.DimensionedViewEditorRootThing;

public class FullyBentDimensionedViewEditor extends DimensionedViewEditor {

    public FullyBentDimensionedViewEditor() {
        super();
    }

    @Override
    public FullyBentDimensionedViewCanvas getCanvas() {
        // If a different canvas type is installed, this cast throws a ClassCastException.
        return (FullyBentDimensionedViewCanvas) canvas;
    }

    @Override
    public DimensionedViewEditorRootThing getEditorRootThing() {
        return (DimensionedViewEditorRootThing) rootThing;
    }

    @Override
    public DimensionedView getThingToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThingToDraw();
        } else {
            return null;
        }
    }

    @Override
    public DimensionedView getThing2DToDraw() {
        if (getEditorRootThing() != null) {
            return getEditorRootThing().getThing2DToDraw();
        } else {
            return null;
        }
    }
}
