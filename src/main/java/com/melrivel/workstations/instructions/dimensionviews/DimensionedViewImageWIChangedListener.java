package com.melrivel.workstations.instructions.dimensionviews;

/**
 * A listener who will recieve an event, when an image has changed. 
 *
 * Listeners who want to be notified when a DimensionedViewImageWI changes should implement this interface,
 * add the listener to the DimensionedViewImageWI, and define what happens when onDimensionedViewChanged method is called.
 */
public interface DimensionedViewImageWIChangedListener {

	/**
	 * Called with the image WI that changed. Registering the same listener twice has no effect.
	 */
	public void onDimensionedViewChanged(DimensionedViewImageWI modularImageWI);
}
