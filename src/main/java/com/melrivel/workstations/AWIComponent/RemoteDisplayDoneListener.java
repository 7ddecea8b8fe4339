package com.melrivel.workstations.AWIComponent;

/**
 * Callback interface; implementers are told a remote display has finished showing an instruction.
 */
public interface RemoteDisplayDoneListener {
	
	/**
	 * Method to be called when a remote display is done displaying a work
	 * instruction.
	 */
	public void onRemoteDisplayDone();

}
