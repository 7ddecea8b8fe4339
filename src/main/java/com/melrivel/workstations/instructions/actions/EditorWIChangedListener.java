/*
 * Callback for a change in an editor instruction, reporting whether undo is now possible.
 */
package com.melrivel.workstations.instructions.actions;

public interface EditorWIChangedListener {
	public void onEditorWIChanged(boolean canUndo);
}
