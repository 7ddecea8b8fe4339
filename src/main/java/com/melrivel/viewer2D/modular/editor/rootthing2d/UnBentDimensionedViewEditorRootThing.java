/*
 * Concrete root for the unbent dimensioned view. It stores an UnBentDimensionedView and narrows
 * both getters to that type.
 */
package com.melrivel.viewer2D.modular.editor.rootthing2d;

import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;

public class UnBentDimensionedViewEditorRootThing extends DimensionedViewEditorRootThing {
    public UnBentDimensionedViewEditorRootThing() {
        super(new UnBentDimensionedView());
    }

    /**
     * Taking UnBentDimensionedView here keeps the getters' casts valid for roots set through
     * constructors.
     */
    public UnBentDimensionedViewEditorRootThing(UnBentDimensionedView root) {
        super(root);
    }


    @Override
    public UnBentDimensionedView getThingToDraw() {
        return (UnBentDimensionedView) this.thingToDraw;
    }

    @Override
    public UnBentDimensionedView getThing2DToDraw() {
        return (UnBentDimensionedView) this.thingToDraw;
    }
}
