/*
 * Narrows DimensionedViewEditor's canvas, root-thing and drawn-thing getters to their unbent
 * dimensioned-view types. Both drawn-thing getters delegate to the root thing and yield null while
 * none is set.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.viewer2D.modular.canvas.UnBentDimensionedViewCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.UnBentDimensionedViewEditorRootThing;

public class UnBentDimensionedViewEditor extends DimensionedViewEditor
{

    @Override
    public UnBentDimensionedViewCanvas getCanvas()
    {
        // Casting the inherited field gives callers the subtype directly; a mismatched canvas
        // throws ClassCastException.
        return (UnBentDimensionedViewCanvas) canvas;
    }

    @Override
    public UnBentDimensionedViewEditorRootThing getEditorRootThing()
    {
        return (UnBentDimensionedViewEditorRootThing) rootThing;
    }

    @Override
    public UnBentDimensionedView getThingToDraw()
    {
        if (getEditorRootThing() != null)
        {
            return getEditorRootThing().getThingToDraw();
        }
        return null;
    }

    @Override
    public UnBentDimensionedView getThing2DToDraw()
    {
        if (getEditorRootThing() != null)
        {
            return getEditorRootThing().getThing2DToDraw();
        }
        return null;
    }
}
