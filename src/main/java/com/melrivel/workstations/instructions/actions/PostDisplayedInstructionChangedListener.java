/*
 * Callback run after the viewer's displayed instruction changes, with that instruction as source.
 */
package com.melrivel.workstations.instructions.actions;

import com.melrivel.workstations.WorkInstruction;

public interface PostDisplayedInstructionChangedListener {
	public void onPostDisplayedInstructionChanged(WorkInstruction source);
}
