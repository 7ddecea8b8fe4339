/*
 * Swing action for a partial requisition. It takes the non-hardware parts of the renderer's root
 * assembly, lets the user choose some in a dialog and passes the selected part IDs to the
 * application's requisitionSomePartsOfEnclosure.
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

public class RequisitionSomePartsOfEnclosureAction extends AbstractAction {

	private DesignerApplication app;

	public RequisitionSomePartsOfEnclosureAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION,
				"Create a quote for my purchasing department to order some parts of this design");
		putValue(NAME,
				"Create Partial Requisition For My Purchasing Department");
		putValue(MNEMONIC_KEY, KeyEvent.VK_R);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Assembly assembly = app.getRenderer().getRootAssem();
		List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
		List<String> partIDs = HelperDialogs.getSelectedPartIDs(app.getParentAwtWindow(), parts);
		// Nothing is requisitioned when the selection comes back empty; getSelectedPartIDs must
		// return a non-null list, since isEmpty is called on it directly.
		if (!partIDs.isEmpty()) {
			app.requisitionSomePartsOfEnclosure(partIDs);
		}
	}

}
