/*
 * Callback interface whose single method receives an integer generator number.
 */
package com.melrivel.workstations;

public interface WIGeneratorChangedListener {
	
	public void onWIGeneratorChanged(int newGenNumber);
}
