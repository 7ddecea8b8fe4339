/*
 * Concrete dimensioned-view canvas whose view comes from the DimensionedViewEditorRootThing held
 * as the canvas root, with both getters returning null while none is set; drawing and the null
 * face come from DimensionedViewCanvas.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.viewer2D.modular.editor.rootthing2d.DimensionedViewEditorRootThing;

public class FullyBentDimensionedViewCanvas extends DimensionedViewCanvas {

    @Override
    public DimensionedView getThing2DToDraw() {
        if (this.getEditorRootThing() != null) {
            return this.getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }

    @Override
    public DimensionedView getThingToDraw() {
        if (this.getEditorRootThing() != null) {
            return this.getEditorRootThing().getThingToDraw();
        }
        return null;
    }

    @Override
    public DimensionedViewEditorRootThing getEditorRootThing() {
        return (DimensionedViewEditorRootThing) rootThing;
    }
}
