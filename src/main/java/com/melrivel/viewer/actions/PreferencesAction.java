/*
 * Swing action labelled Preferences, with P as its mnemonic and an Edit Preferences tooltip, that
 * calls the application's preferences method when fired.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class PreferencesAction extends AbstractAction {

	private DesignerApplication app;

	public PreferencesAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Edit Preferences");
		putValue(NAME, "Preferences");
		putValue(MNEMONIC_KEY, KeyEvent.VK_P);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.preferences();
	}

}
