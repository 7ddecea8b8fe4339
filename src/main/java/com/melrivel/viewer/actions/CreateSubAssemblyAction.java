/*
 * Swing action with a name and tooltip but no mnemonic; it forwards each trigger to the
 * application's sub-assembly creation handler and ignores the event.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CreateSubAssemblyAction extends AbstractAction {
	
	private DesignerApplication app;

	public CreateSubAssemblyAction(DesignerApplication app) {
		this.app = app;
		
		putValue(
                SHORT_DESCRIPTION, "Create Sub Assembly");
		putValue(
                NAME, "Create Sub Assembly");
	}
	
	public void actionPerformed(ActionEvent ae) {
		app.onCreateSubAssembly();
	}
}
