/*
 * Opens the assembly editor through the application's view manager, reachable by the R mnemonic or
 * by Ctrl+R; the resizing and material changes named in the tooltip are handled by that editor.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * Opens the properties of the current enclosure for editing
 * 
 *
 */
public class EditEnclosurePropertiesAction extends AbstractAction {

	private DesignerApplication app;

	public EditEnclosurePropertiesAction(DesignerApplication app) {
		this.app = app;

		putValue(
				SHORT_DESCRIPTION, "Resize the current enclosure or change materials");
		putValue(
				NAME, "Edit Enclosure Properties");
		putValue(
				MNEMONIC_KEY, KeyEvent.VK_R);
		// The Ctrl+R accelerator fires the action without the user opening the menu that holds it.
		putValue(
				ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.CTRL_MASK));
	}

	public void actionPerformed(ActionEvent ae) {
                app.getDesignerViewManager().editAssembly();
	}

}
