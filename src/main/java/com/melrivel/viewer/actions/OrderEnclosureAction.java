/*
 * Swing action labelled Purchase, with O as mnemonic and a tooltip about buying the design online
 * or preparing a specification, that hands the whole order to the application's orderEnclosure
 * method.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class OrderEnclosureAction extends AbstractAction {

	private DesignerApplication app;

	public OrderEnclosureAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION,
				"Purchase this Design Online or Prepare a Specification for Purchasee");
		putValue(NAME, "Purchase");
		putValue(MNEMONIC_KEY, KeyEvent.VK_O);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.orderEnclosure();
	}

}
