/*
 * Face editor whose getters recast the inherited canvas and root thing to their WI-specific types,
 * throwing ClassCastException if either holds another type.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer2D.modular.canvas.WIFaceCanvas;
import com.melrivel.viewer2D.modular.editor.rootthing2d.WIFaceEditorRootThing;

public class WIFaceEditor extends FaceEditor
{
	public WIFaceEditor()
	{
		super();
	}
	
	public WIFaceCanvas getCanvas()
	{
		return (WIFaceCanvas)canvas;
	}
	
	public WIFaceEditorRootThing getEditorRootThing()
	{
		return (WIFaceEditorRootThing)rootThing;
	}
}
