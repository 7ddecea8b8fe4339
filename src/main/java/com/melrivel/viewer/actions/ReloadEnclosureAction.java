/*
 * Swing action labelled Reload, with R as mnemonic and Alt+R as accelerator, whose tooltip refers
 * to the current .pda file; firing it calls the application's onReload handler.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ReloadEnclosureAction extends AbstractAction {

	private DesignerApplication app;

	public ReloadEnclosureAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Reload current file (*.pda)");
		putValue(NAME, "Reload");
		putValue(MNEMONIC_KEY, KeyEvent.VK_R);
		putValue(ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_R, InputEvent.ALT_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.onReload();
	}

}
