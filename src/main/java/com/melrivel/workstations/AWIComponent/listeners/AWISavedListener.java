/*
 * Callback run when work instructions are saved, with the single method onInstructionSaved.
 */
package com.melrivel.workstations.AWIComponent.listeners;

public interface AWISavedListener {

	public void onInstructionSaved();

}
