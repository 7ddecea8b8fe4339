/*
 * Swing action whose trigger goes straight to the application's decrypt routine. Choosing the
 * file, decrypting it and writing the .cas.xml copy all happen there.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Decrypts a .cas file and saves it as .cas.xml (unencrypted)
 *
 */
public class DecryptCASAction extends AbstractAction {

	private DesignerApplication app;

	public DecryptCASAction(DesignerApplication app) {
		this.app = app;

		putValue(
				Action.SHORT_DESCRIPTION, "Decrypt CAS File and save as .cas.xml");
		putValue(
				Action.NAME, "Decrypt Cas");
		putValue(
				Action.MNEMONIC_KEY, KeyEvent.VK_D);

	}

	public void actionPerformed(ActionEvent ae) {
	    app.decryptCAS();
	}
}
