/*
 * Flat-pattern editor that only recasts the inherited canvas to its WI-specific type.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.viewer2D.modular.canvas.WIFlatpatternCanvas;

public class WIFlatpatternEditor extends FlatpatternEditor
{
	public WIFlatpatternEditor()
	{
		super();
	}
	
	public WIFlatpatternCanvas getCanvas()
	{
		return (WIFlatpatternCanvas)canvas;
	}
}
