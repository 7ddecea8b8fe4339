/*
 * Swing action labelled Open, with O as mnemonic and Alt+O as accelerator, whose tooltip mentions
 * .pda enclosure files; firing it delegates opening a file to the application's onLoad handler.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class LoadEnclosureAction extends AbstractAction {

	private DesignerApplication app;
	
	public LoadEnclosureAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Open an Enclosure file (*.pda)");
		putValue(NAME, "Open");
		putValue(MNEMONIC_KEY, KeyEvent.VK_O);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.ALT_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.onLoad();
	}

}
