/*
 * Opens the Cutout Manager's New Library Item dialog through HelperDialogs.getNewThing2DDlg,
 * changes the width from 1.0 to 1.5, accepts, and checks that the returned Thing2D is placed so
 * that its default middle-centre origin lies at its centre.
 */
package com.melrivel.utils.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.melrivel.WindowStarts;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * The Cutout Manager's New Library Item dialog.
 */
class NewThing2DDlgTest extends WindowStarts {

	@Test
	void aMiddleCenterOriginPutsTheItemAroundItsOrigin() throws Exception {
		List<Thing2D> made = new ArrayList<>();
		// The dialog blocks until it closes, so it runs queued on the event thread and its result
		// goes into the list; the checked exception is wrapped because a Runnable cannot throw it.
		EventQueue.invokeLater(() -> {
			try {
				made.add(HelperDialogs.getNewThing2DDlg(null));
			} catch (BadFormulaException ex) {
				throw new RuntimeException(ex);
			}
		});
		// the width field comes before the height field, both "1.0" at first
		JTextField width = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof Dialog && "New Library Item".equals(((Dialog) window).getTitle())) {
					for (Component c : components(window)) {
						if (c instanceof JTextField && "1.0".equals(((JTextField) c).getText())) {
							return (JTextField) c;
						}
					}
				}
			}
			return null;
		});
		EventQueue.invokeAndWait(() -> width.setText("1.5"));
		press("New Library Item", "OK");

		// Polls until the dialog has returned and added its item.
		Thing2D item = waitFor(() -> made.isEmpty() ? null : made.get(0));
		assertNotNull(item);
		assertEquals(1.5, item.getWidth().getVal(), 1e-9);
		// x is -width / 2 = -0.75 and y is -height / 2 = -0.5, with the height left at 1.0.
		assertEquals(-0.75, item.getX().getVal(), 1e-9);
		assertEquals(-0.5, item.getY().getVal(), 1e-9);
	}
}
