/*
 * Swing action for purchasing only part of a design. When fired it reads the root assembly from
 * the renderer, lists its non-hardware parts and lets the user choose among them in a dialog. It
 * then forwards the chosen part IDs to orderSomePartsOfEnclosure.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.AbstractAction;

public class OrderSomePartsOfEnclosureAction extends AbstractAction {

	private DesignerApplication app;

	public OrderSomePartsOfEnclosureAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION,
				"Purchase Some Parts of this Design Online or Prepare a Specification for Purchasee");
		putValue(NAME, "Purchase Some Parts");
		putValue(MNEMONIC_KEY, KeyEvent.VK_O);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Assembly assembly = app.getRenderer().getRootAssem();
		List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
		List<String> partIDs = HelperDialogs.getSelectedPartIDs(app.getParentAwtWindow(), parts);
		// Ordering runs only if at least one ID came back; an empty list leaves the application
		// untouched.
		if (!partIDs.isEmpty()) {
			app.orderSomePartsOfEnclosure(partIDs);
		}
	}

}
