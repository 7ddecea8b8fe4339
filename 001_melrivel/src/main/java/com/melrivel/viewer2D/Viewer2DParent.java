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
	public abstract void onEdited(Thing newRoot);
	public abstract void onCloseNoEdit(Thing root);
	public abstract void onDispose(Thing root);
	public abstract void setPartViewerVisible(boolean vis);
	public abstract void onSelected(Thing thingInSelection);
	public abstract void onSelected(Face faceInSelection, Set<Thing2D> selectedThing2Ds);
	public abstract Window getParentAwtWindow();
}
