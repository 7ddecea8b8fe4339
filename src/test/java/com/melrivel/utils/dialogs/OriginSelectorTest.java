/*
 * Checks that OriginSelector's grid of radio buttons maps to fractions of width and height
 * measured from the lower-left corner. It also checks that OriginSelectorActionListener enables
 * the selector for the "new" command and disables it for "default", tracking whether the old
 * origin is kept.
 */
package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

class OriginSelectorTest {

	@Test
	void theChosenCellGivesTheOriginFromTheLowerLeftCorner() {
		OriginSelector selector = new OriginSelector();
		// A new selector has the centre cell chosen, which gives (0.5, 0.5).
		assertArrayEquals(new double[]{0.5, 0.5}, selector.getPositionalScalingFactor());
		// cells run left to right, top row first
		((JRadioButton) selector.getComponent(2)).setSelected(true);
		// On a 3 x 3 grid, component 2 is the top-right cell and gives (1, 1); component 6 is the
		// bottom-left cell and gives (0, 0).
		assertArrayEquals(new double[]{1.0, 1.0}, selector.getPositionalScalingFactor());
		((JRadioButton) selector.getComponent(6)).setSelected(true);
		assertArrayEquals(new double[]{0.0, 0.0}, selector.getPositionalScalingFactor());
	}

	@Test
	void choosingANewOriginEnablesTheSelector() {
		OriginSelector selector = new OriginSelector();
		selector.setEnabled(false);
		OriginSelectorActionListener listener = new OriginSelectorActionListener(selector);
		assertTrue(listener.isKeepOld());

		// The listener chooses its branch by the event's action command; the source object plays
		// no part in this check.
		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "new"));
		assertFalse(listener.isKeepOld());
		// Component 4, the centre cell, stands in for the enabled state of all the cells.
		assertTrue(selector.getComponent(4).isEnabled());

		listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "default"));
		assertTrue(listener.isKeepOld());
		assertFalse(selector.getComponent(4).isEnabled());
	}
}
