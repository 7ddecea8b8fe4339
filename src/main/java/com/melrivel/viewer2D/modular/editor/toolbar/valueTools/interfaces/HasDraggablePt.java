/*
 * One draggable point in absolute coordinates, together with the name to show for it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces;

import java.awt.geom.Point2D;

public interface HasDraggablePt {

	public Point2D getPtAbsolute();
	public void setPtAbsolute(Point2D point);
	//name shown on the point tool's labels
	public String getPtName();
}
