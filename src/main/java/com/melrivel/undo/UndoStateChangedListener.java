/*
 * A single callback, handed the UndoManager whose undo state changed.
 */
package com.melrivel.undo;

/**
 * Told when what an UndoManager can undo has changed.
 */
public interface UndoStateChangedListener {

	public void onUndoStateChanged(UndoManager manager);
}
