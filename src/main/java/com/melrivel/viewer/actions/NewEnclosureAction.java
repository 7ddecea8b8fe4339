/*
 * Swing action labelled New, with N as mnemonic and Alt+N as accelerator, that delegates creating
 * an enclosure to the application's onNew handler.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class NewEnclosureAction extends AbstractAction {

	private DesignerApplication app;
	
	public NewEnclosureAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "New Enclosure from template");
		putValue(NAME, "New");
		putValue(MNEMONIC_KEY, KeyEvent.VK_N);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_N, InputEvent.ALT_MASK));
		// The icon is looked up on the classpath through this class's loader, so the png must be
		// packaged at exactly that resource path for the URL to resolve.
		URL imageURL = this.getClass().getClassLoader().getResource("com/melrivel/icons/new.png");
		ImageIcon icon = new ImageIcon(imageURL);
		putValue(SMALL_ICON, icon);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.onNew();
	}

}
