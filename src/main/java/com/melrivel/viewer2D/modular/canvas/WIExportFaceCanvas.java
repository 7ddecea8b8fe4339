/*
 * An export face canvas that turns bottom-facing faces 180 degrees when its root is set. It also
 * picks a single background colour, either the metal colour or white, and pushes it to the colour
 * managers and to the face background decorator.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;

import java.awt.Color;

public class WIExportFaceCanvas extends FaceCanvas
{
	
	public WIFaceEditorRootThing getEditorRootThing()
	{
		return (WIFaceEditorRootThing) rootThing;
	}
	
	/**
	 * The cast assumes the root's thing to draw is a Face. Rotation is set before the superclass
	 * gets the root, so that step already sees the 180-degree turn.
	 */
	@Override
	public void setEditorRootThing(EditorRootThing rootThing)
	{
		Face f = (Face) rootThing.getThingToDraw();
		Camera.VIEW_POINT viewPoint = Camera.VIEW_POINT.getViewPoint(f);
		if (viewPoint == Camera.VIEW_POINT.BOTTOM)
		{
			setCanvasRotation(180.0);
		}
		
		super.setEditorRootThing(rootThing);
	}

	/**
	 * Does nothing when no root is set. Otherwise one colour is used as the metal colour, the
	 * feature background and the decorator fill, so all three match.
	 */
	protected void setBackgroundColor()
	{
		if (rootThing != null)
		{
			Color metalColor;
			if (displayStrategy.isUseMetalColor())
			{
				metalColor = rootThing.getThingToDraw().getMetal().getColor();
			}
			else
			{
				metalColor = Color.WHITE;
			}
			getDisplayManager().getDisplayColorManager().setMetalColor(metalColor);
			getDisplayManager().getFeatureColorManager().setBackgroundColor(metalColor);
			// The decorator is only present if the builder added one, so its fill is updated only
			// when it is found.
			CanvasDecorator faceBackgroundDecorator = getPreDecoratorByClass(FaceBackgroundDecorator.class);
			if (faceBackgroundDecorator != null)
			{
				((FaceBackgroundDecorator) faceBackgroundDecorator).setFillColor(metalColor);
			}
		}
	}
}
