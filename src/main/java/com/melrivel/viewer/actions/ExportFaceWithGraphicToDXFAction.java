/*
 * Shares the face DXF exporter with the cutouts action, but configures a fresh option for faces
 * that carry graphics. Each run starts from the default settings with only the graphics filter
 * applied.
 */
package com.melrivel.viewer.actions;

import com.melrivel.io.dxf.DXFFaceExportOption;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Exports faces that have graphics, together with their cutouts, to DXF
 * 
 *
 */
public class ExportFaceWithGraphicToDXFAction extends AbstractAction {

	private final DesignerApplication app;

	public ExportFaceWithGraphicToDXFAction(DesignerApplication app) {
		this.app = app;
		
		putValue(
				Action.SHORT_DESCRIPTION, "If the face has graphics it exports the face and cutouts to a dxf file.");
		putValue(
				Action.NAME, "Export Graphics To DXF");
		putValue(
				Action.MNEMONIC_KEY, KeyEvent.VK_E);
	}

	public void actionPerformed(ActionEvent ae) 
	{
            DXFFaceExportOption options = new DXFFaceExportOption();
            options.exportFacesWithGraphicOnlyForGraphics();
            // A new option object is built for each click and not kept, so settings from earlier
            // exports never carry over.
            app.exportFaceToDXF(options);
	}
    
}
