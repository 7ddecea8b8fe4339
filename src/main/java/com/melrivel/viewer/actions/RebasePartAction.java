/*
 * Swing action labelled Rebase Part, with V as mnemonic, that keeps the application reference
 * fixed at construction and calls its onRebasePart handler when fired.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class RebasePartAction extends AbstractAction {

	private final DesignerApplication app;

	public RebasePartAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Rebase Part");

		putValue(NAME, "Rebase Part");
		putValue(MNEMONIC_KEY, KeyEvent.VK_V);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.onRebasePart();
	}
}
