package com.melrivel.viewer2D;

import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.Window;
import java.util.Set;

/**
 * Callbacks a 2D viewer uses to report edits, closing, disposal and selection, and to reach its
 * owning AWT window.
 */
public interface Viewer2DParent {
	/**
	 * The older 2D viewer's parents only take onEdited(); every other callback does nothing for
	 * them.
	 */
	public default void onEdited() {}
	public default void onEdited(Thing newRoot) { onEdited(); }
	public default void onCloseNoEdit(Thing root) {}
	public default void onDispose(Thing root) {}
	public default void setPartViewerVisible(boolean vis) {}
	public default void onSelected(Thing thingInSelection) {}
	public default void onSelected(Face faceInSelection, Set<Thing2D> selectedThing2Ds) {}
	public default Window getParentAwtWindow() { return null; }
}
