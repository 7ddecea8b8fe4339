/*
 * Base for editors of dimensioned views, narrowing the canvas, root thing and drawn thing to their
 * dimensioned-view types for subclasses to supply. The view's bitmap can be neither selected nor
 * hovered, and snap points are always shown.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedView;
import com.melrivel.things.thing2d.dimensionedviews.DimensionedViewBitmap;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.canvas.DimensionedViewCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.DimensionedViewEditorRootThing;

public abstract class DimensionedViewEditor extends Editor {

    @Override
    public abstract DimensionedViewCanvas getCanvas();

    @Override
    public abstract DimensionedViewEditorRootThing getEditorRootThing();

    @Override
    public abstract DimensionedView getThingToDraw();

    @Override
    public abstract DimensionedView getThing2DToDraw();

    @Override
    public boolean canSelectThisThing2D(Thing2D thing2D) {
        
        // in Dimensioned View bitmap should not be selected
        if (thing2D instanceof DimensionedViewBitmap) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isHoverable(Selectable2D selectable) {
        // Bitmaps are ruled out here; every other selectable falls back to the base editor's rule.
        if (selectable instanceof DimensionedViewBitmap)
            return false;
        return super.isHoverable(selectable);
    }

    @Override
    public boolean hasVisibleSnapPts() {
        // Always true, whatever the editor's state.
        return true;
    }
}
