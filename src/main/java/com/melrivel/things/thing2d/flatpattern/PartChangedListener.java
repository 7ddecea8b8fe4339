/*
 * Single-method callback whose only input is the undo manager.
 */
package com.melrivel.things.thing2d.flatpattern;

import com.melrivel.undo.UndoManager;

/**
 * Told when a part was changed, with the undo manager that recorded the change.
 */
public interface PartChangedListener
{

	public void onPartChanged(UndoManager undoManager);
}
