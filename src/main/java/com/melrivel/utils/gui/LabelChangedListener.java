/*
 * A single callback carrying the new label text as its only argument.
 */
package com.melrivel.utils.gui;

/**
 * Told when the label of an action or control changes.
 */
public interface LabelChangedListener {

	public void OnLabelChanged(String newLabel);
}
