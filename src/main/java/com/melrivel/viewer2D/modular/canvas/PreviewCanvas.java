/*
 * A preview canvas that draws whatever 2D thing its preview root currently holds. The getters
 * reach that thing through the root, and each one returns null when there is no root or no thing.
 * The bounds rectangle and the face lookup are both derived from the same drawable thing.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.rootthing2d.PreviewEditorRootThing;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

public class PreviewCanvas extends Canvas
{
	/**
	 * Draws with the canvas's current draw options and display strategy. The thing to draw comes
	 * from the root's getThing2DToDraw.
	 */
	protected void drawThing2DToDraw(Graphics2D g2)
	{
		getThing2DToDraw().draw(g2, drawOptions, displayStrategy);
	}

	public Thing2D getThing2DToDraw()
	{
		if (getEditorRootThing() != null)
		{
			return getEditorRootThing().getThing2DToDraw();
		}
		return null;
	}

	public Thing2D getThingToDraw()
	{
		if (getEditorRootThing() != null)
		{
			return getEditorRootThing().getThingToDraw();
		}
		return null;
	}

	public PreviewEditorRootThing getEditorRootThing()
	{
		return (PreviewEditorRootThing) rootThing;
	}

	public Face getFace()
	{
		if (getThing2DToDraw() != null)
		{
			return getThing2DToDraw().getContainingFace();
		}
		return null;
	}

	/**
	 * Reads the thing's X, Y, width and height values. For example, 2, 3, 10 and 4 give a
	 * rectangle from (2,3) to (12,7). With nothing to draw, it returns a 1 by 1 rectangle at the
	 * origin.
	 */
	public Rectangle2D getCanvasThing2DToDrawRect()
	{
		Thing2D thing2DToDraw = getThing2DToDraw();
		if (null != thing2DToDraw)
		{
			double X = thing2DToDraw.getX().getVal();
			double Y = thing2DToDraw.getY().getVal();
			double width = thing2DToDraw.getWidth().getVal();
			double height = thing2DToDraw.getHeight().getVal();
			return new Rectangle2D.Double(X, Y, width, height);
		}
		return new Rectangle2D.Double(0, 0, 1, 1);
	}
	
	public double[] calculateSVGExportOffsetsAndFlips()
	{
		return new double[0];
	}

}
