/*
 * Callback run before the viewer's displayed instruction changes, with that instruction as source.
 */
package com.melrivel.workstations.instructions.actions;

import com.melrivel.workstations.WorkInstruction;

public interface PreDisplayedInstructionChangedListener {
	public void onPreDisplayedInstructionChanged(WorkInstruction source);
}
