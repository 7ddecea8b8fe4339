/*
 * Swing action labelled Use Orthographic Projection, with O as mnemonic and Ctrl+O as accelerator,
 * that calls the application's onViewOrthographic handler each time it is fired.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ProjectionModeAction extends AbstractAction {

	private final DesignerApplication app;

	public ProjectionModeAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Use Orthographic Projection");

		putValue(NAME, "Use Orthographic Projection");
		putValue(MNEMONIC_KEY, KeyEvent.VK_O);
		putValue(ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_O, InputEvent.CTRL_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.onViewOrthographic();
	}
}
