package com.melrivel.utils.gui;

import javax.swing.JComponent;

/**
 * Told when the user has changed the value shown by an editable component.
 */
public interface ValueChangedListener {

	/**
	 * @param value the new value
	 * @param source the component it was edited in
	 */
	public void valueChanged(String value, JComponent source);
}
