/*
 * Concrete DimensionedView root for the fully bent view: both getters cast the shared field to
 * DimensionedView, and the no-arg constructor supplies a new empty view.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;

public class FullyBentDimensionedViewEditorRootThing extends DimensionedViewEditorRootThing {
    /**
     * Passes its own new DimensionedView, so this root starts non-null.
     */
    public FullyBentDimensionedViewEditorRootThing() {
        super(new DimensionedView());
    }

    public FullyBentDimensionedViewEditorRootThing(DimensionedView root) {
        super(root);
    }


    @Override
    public DimensionedView getThingToDraw() {
        return (DimensionedView) this.thingToDraw;
    }

    @Override
    public DimensionedView getThing2DToDraw() {
        return (DimensionedView) this.thingToDraw;
    }
}
