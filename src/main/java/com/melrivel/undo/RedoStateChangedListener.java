/*
 * A single callback, handed the UndoManager whose redo state changed.
 */
package com.melrivel.undo;

/**
 * Told when what an UndoManager can redo has changed.
 */
public interface RedoStateChangedListener {

	public void onRedoStateChanged(UndoManager manager);
}
