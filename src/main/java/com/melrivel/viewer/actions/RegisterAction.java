/*
 * Swing action labelled Register, with R as mnemonic and a tooltip about registering or altering
 * registration, that calls the application's register method when fired.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class RegisterAction extends AbstractAction {

	private DesignerApplication app;
	
	public RegisterAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Register or alter registration");
		putValue(NAME, "Register");
		putValue(MNEMONIC_KEY, KeyEvent.VK_R);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.register();
	}

}
