/*
 * Swing action that quotes a price for only some parts. It collects the non-hardware parts of the
 * renderer's root assembly, lets the user pick some in a dialog and passes the chosen part IDs to
 * the application's quotePriceForSomeParts.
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

public class InstantQuoteSomePartsAction extends AbstractAction {

	private DesignerApplication app;

	public InstantQuoteSomePartsAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION,
				"Get an instant quote for Some Parts of the case");
		putValue(NAME, "Instant Quote Some Parts");
		putValue(MNEMONIC_KEY, KeyEvent.VK_Q);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Assembly assembly = app.getRenderer().getRootAssem();
		List<Part> parts = ThingInterrogator.getNonHardwareParts(assembly);
		List<String> partIDs = HelperDialogs.getSelectedPartIDs(app.getParentAwtWindow(), parts);
		// An empty selection skips the quote call entirely, so no request is made for zero parts.
		if (!partIDs.isEmpty()) {
			app.quotePriceForSomeParts(partIDs);
		}
	}

}
