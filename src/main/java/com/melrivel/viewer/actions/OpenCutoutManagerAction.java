/*
 * Swing action labelled Open Cutout Manager, with O as mnemonic, that calls the application's
 * onShowCutoutLibrary handler when fired and keeps no state besides the application reference.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class OpenCutoutManagerAction extends AbstractAction {

	private DesignerApplication app;
	
	public OpenCutoutManagerAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Open the Cutout Manager");
		putValue(NAME, "Open Cutout Manager");
		putValue(MNEMONIC_KEY, KeyEvent.VK_O);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.onShowCutoutLibrary();
	}

}
