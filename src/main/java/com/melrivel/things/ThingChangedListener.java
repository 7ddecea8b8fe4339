package com.melrivel.things;

/**
 * Told when the name, description or notes of a thing were edited.
 */
public interface ThingChangedListener
{

	/**
	 * Called after the thing was changed.
	 */
	public void onThingChanged(HasNotes hn);
}
