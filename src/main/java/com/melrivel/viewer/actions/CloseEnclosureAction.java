/*
 * Thin Swing action whose only behavior is to forward each trigger to the application's close
 * handler, ignoring the event itself; any prompting or cleanup that closing needs is left to that
 * handler.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Closes the currently opened file (enclosure)
 *
 */
public class CloseEnclosureAction extends AbstractAction {

	private DesignerApplication app;

	public CloseEnclosureAction(DesignerApplication app) {
		this.app = app;

		putValue(
				Action.SHORT_DESCRIPTION, "Close the current file");
		putValue(
				Action.NAME, "Close");
		putValue(
				Action.MNEMONIC_KEY, KeyEvent.VK_C);

	}

	public void actionPerformed(ActionEvent ae) {
            app.onClose();
	}
}
