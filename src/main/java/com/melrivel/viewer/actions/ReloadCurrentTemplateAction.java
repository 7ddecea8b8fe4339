/*
 * Swing action, bound to a JDesigner rather than the application, that reloads the PartsManager
 * singleton and asks the designer to remake the current template. It then shows an information
 * dialog confirming the reload, and Alt+T fires it from a menu.
 */
package com.melrivel.viewer.actions;

import com.melrivel.library.PartsManager;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.JDesigner;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

public class ReloadCurrentTemplateAction extends AbstractAction {

	private final JDesigner designer;

	public ReloadCurrentTemplateAction(JDesigner designer) {
		this.designer = designer;

		putValue(SHORT_DESCRIPTION, "Reload Current Template");
		putValue(NAME, "Reload Cutout Library and Remake current Template");
		putValue(MNEMONIC_KEY, KeyEvent.VK_T);
		putValue(ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The parts reload runs before the template is remade, in the order the action's name
		// gives.
		PartsManager.Instance().reload();
		this.designer.reloadCurrentTemplate();
		DialogHelper.showMessageDialog(null,
				"Current template reloaded",
				"Template Reloaded", JOptionPane.INFORMATION_MESSAGE);
	}
}
