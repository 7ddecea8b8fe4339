/*
 * Swing action that asks the application to write the assembly, with its adjusted faces, to a .pda
 * file. It sets the name, the short and long descriptions and the F mnemonic; all file handling
 * happens in the application.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class ExportAdjustedAssemblyToPDAAction extends AbstractAction {
	
	private final DesignerApplication app;

	public ExportAdjustedAssemblyToPDAAction(DesignerApplication app) {
		this.app = app;
		
		putValue(
                NAME, "Export Adjusted Assembly To PDA");

		putValue(
                SHORT_DESCRIPTION, "Export Adjusted Assembly To PDA");

		putValue(
                LONG_DESCRIPTION, "Exports the assembly with adjusted faces to a pda file");

		putValue(
                MNEMONIC_KEY, KeyEvent.VK_F);
	}
	
	public void actionPerformed(ActionEvent ae) 
	{
        app.exportAdjustedAssemblyToPDA();
	}
}
