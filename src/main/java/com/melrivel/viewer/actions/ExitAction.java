/*
 * Exit menu action that shuts the program down through the application's close path, the one that
 * stops the animator first. The constructor binds X as the mnemonic and Alt+X as the accelerator.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class ExitAction extends AbstractAction {
	
	private DesignerApplication app;

	public ExitAction(DesignerApplication app) {
		this.app = app;
		
		putValue(
                SHORT_DESCRIPTION, "Exit Program");
		putValue(
                NAME, "Exit");
		putValue(
                MNEMONIC_KEY, KeyEvent.VK_X);
		putValue(
                ACCELERATOR_KEY, KeyStroke.getKeyStroke(
                KeyEvent.VK_X, KeyEvent.ALT_MASK));
	}
	
	public void actionPerformed(ActionEvent ae) {
                app.closeAfterStoppingAnimator();
	}
}
