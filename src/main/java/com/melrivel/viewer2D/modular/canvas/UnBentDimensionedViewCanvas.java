/*
 * A dimensioned-view canvas whose getters narrow their return types to the unbent view and its
 * root. Each getter returns null when no root is set.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.thing2d.dimensionedviews.UnBentDimensionedView;
import com.melrivel.viewer2D.modular.editor.rootthing2d.UnBentDimensionedViewEditorRootThing;

public class UnBentDimensionedViewCanvas extends DimensionedViewCanvas
{
	
	public UnBentDimensionedView getThing2DToDraw()
	{
		if (getEditorRootThing() != null)
		{
			return getEditorRootThing().getThing2DToDraw();
		}
		return null;
	}

	public UnBentDimensionedView getThingToDraw()
	{
		if (getEditorRootThing() != null)
		{
			return getEditorRootThing().getThingToDraw();
		}
		return null;
	}

	/**
	 * The cast fails with a ClassCastException if rootThing is set to a different root type.
	 */
	public UnBentDimensionedViewEditorRootThing getEditorRootThing()
	{
		return (UnBentDimensionedViewEditorRootThing) rootThing;
	}


}
