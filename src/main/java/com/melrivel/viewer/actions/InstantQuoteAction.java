/*
 * Swing action labelled Instant Quote, with Q as its mnemonic, that asks the application for a
 * price quote of the whole case by calling quotePrice when fired.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class InstantQuoteAction extends AbstractAction {

	private DesignerApplication app;

	public InstantQuoteAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Get an instant quote for the case");
		putValue(NAME, "Instant Quote");
		putValue(MNEMONIC_KEY, KeyEvent.VK_Q);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.quotePrice();
	}

}
