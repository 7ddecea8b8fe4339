/*
 * Swing action labelled Print to Scale, with P as mnemonic, Alt+P as accelerator and a Print
 * Enclosure to scale tooltip, that delegates to the application's onPrintToScale handler.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class PrintToScaleAction extends AbstractAction {

	private DesignerApplication app;
	
	public PrintToScaleAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Print Enclosure to scale");
		putValue(NAME, "Print to Scale");
		putValue(MNEMONIC_KEY, KeyEvent.VK_P);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.ALT_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.onPrintToScale();
	}

}
