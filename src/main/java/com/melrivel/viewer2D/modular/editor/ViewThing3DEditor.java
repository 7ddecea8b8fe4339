/*
 * Specializes the generic editor for a 3D view thing: it narrows the inherited canvas and root
 * thing to their view-specific types and forwards both drawing queries to that root. Bitmap things
 * are kept out of selection and hover, and snap points are always shown.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.things.viewThing3Ds.ViewThing3DBitmap;
import com.melrivel.viewer2D.modular.canvas.ViewThing3DCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;

public class ViewThing3DEditor extends Editor
{
	public ViewThing3DEditor()
	{
		super();
	}
	
	/**
	 * Casts the inherited canvas field, so a canvas of any other type makes this throw
	 * ClassCastException; the root-thing getter below casts the same way.
	 */
	public ViewThing3DCanvas getCanvas()
	{
		return (ViewThing3DCanvas)canvas;
	}
	
	public ViewThing3DEditorRootThing getEditorRootThing()
	{
		return (ViewThing3DEditorRootThing)rootThing;
	}
	
	/**
	 * Returns null while no root thing is set, otherwise whatever the root reports;
	 * getThing2DToDraw follows the same rule.
	 */
	public ViewThing3D getThingToDraw()
	{
		if (getEditorRootThing() != null)
			return getEditorRootThing().getThingToDraw();
		else
			return null;
    }
	
	public ViewThing3D getThing2DToDraw()
	{
		if (getEditorRootThing() != null)
			return getEditorRootThing().getThing2DToDraw();
		else
			return null;
	}

	@Override
	public boolean canSelectThisThing2D(Thing2D t2d)
	{
		return !(t2d instanceof ViewThing3DBitmap);
	}
	
	@Override
	public boolean isHoverable(Selectable2D s)
	{
		if (s instanceof ViewThing3DBitmap)
			return false;
		else
			return super.isHoverable(s);
	}
	
	@Override
	public boolean hasVisibleSnapPts()
	{
		return true;
	}

}
