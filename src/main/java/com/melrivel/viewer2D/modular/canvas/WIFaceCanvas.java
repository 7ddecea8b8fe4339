/*
 * A face canvas that rotates the view 180 degrees when the face is seen from the bottom. It then
 * hands the root to the normal face-canvas setup.
 */
package com.melrivel.viewer2D.modular.canvas;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer2D.modular.editor.rootthing2d.EditorRootThing;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;

public class WIFaceCanvas extends FaceCanvas
{

	public WIFaceEditorRootThing getEditorRootThing()
	{
		return (WIFaceEditorRootThing) rootThing;
	}

	/**
	 * The cast assumes the root's thing to draw is a Face. The rotation is applied before
	 * super.setEditorRootThing runs.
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
	
}
