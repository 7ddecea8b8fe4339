/*
 * Swing action labelled Create Requisition For My Purchasing Department, with R as mnemonic, that
 * asks the application to requisition the whole enclosure by calling requisitionEnclosure when
 * fired.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class RequisitionEnclosureAction extends AbstractAction {

	private DesignerApplication app;

	public RequisitionEnclosureAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION,
				"Create a quote for my purchasing department to order");
		putValue(NAME, "Create Requisition For My Purchasing Department");
		putValue(MNEMONIC_KEY, KeyEvent.VK_R);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.requisitionEnclosure();
	}

}
