/*
 * Marks the shared work-instructions return object's assembly as modified whenever
 * onInstructionChanged is called; it holds no other state.
 */
package com.melrivel.workstations.AWIComponent.listeners;

import com.melrivel.designerAPI.WorkInstructionsReturn;

public class AWIChangedListener {
	private final WorkInstructionsReturn wIReturn;

	public AWIChangedListener(WorkInstructionsReturn wIReturn) {
		this.wIReturn = wIReturn;
	}

	public void onInstructionChanged() {
		wIReturn.setAssemblyModified(true);
	}
}
