/*
 * A canvas that draws a ViewThing3D held by its root. Drawing is skipped when there is no root or
 * no view, and it never reports a face.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.modular.editor.rootthing2d.ViewThing3DEditorRootThing;

import java.awt.Graphics2D;

public class ViewThing3DCanvas extends Canvas
{

	/**
	 * The null check lets the canvas paint without a view, since getThing2DToDraw returns null
	 * when there is no root.
	 */
	protected void drawThing2DToDraw(Graphics2D g2)
	{
		ViewThing3D viewThing3D = getThing2DToDraw();
		if (viewThing3D != null)
		{
			viewThing3D.draw(g2, drawOptions, displayStrategy);
		}
	}


	public ViewThing3D getThing2DToDraw()
	{
		if (getEditorRootThing() != null)
		{
			return getEditorRootThing().getThing2DToDraw();
		}
		return null;
	}


	public ViewThing3D getThingToDraw()
	{
		if (getEditorRootThing() != null)
		{
			return getEditorRootThing().getThingToDraw();
		}
		return null;
	}

	
	public ViewThing3DEditorRootThing getEditorRootThing()
	{
		return (ViewThing3DEditorRootThing) rootThing;
	}

	
	/**
	 * Always returns null, so code that needs a face gets none from this canvas.
	 */
	public Face getFace()
	{
		return null;
	}
	
	
}
