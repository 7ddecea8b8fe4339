/*
 * Builds a DXF export option restricted to faces with cutouts and hands it to the application's
 * general face exporter. The graphics export action uses the same exporter with a differently
 * configured option.
 */
package com.melrivel.viewer.actions;

import com.melrivel.io.dxf.DXFFaceExportOption;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Exports each face that has cutouts to its own DXF file
 * 
 *
 */
public class ExportFaceCutoutsToDXFAction extends AbstractAction {

	private final DesignerApplication app;

	public ExportFaceCutoutsToDXFAction(DesignerApplication app) {
		this.app = app;
		
		putValue(Action.SHORT_DESCRIPTION, "Exports any face with cutouts to one dxf per face");
		putValue(Action.NAME, "Export Cutouts To DXF");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_E);
	}

	public void actionPerformed(ActionEvent ae) 
	{
	    DXFFaceExportOption options = new DXFFaceExportOption();
            // The filter has to be set before the export call reads the option; without it the
            // option keeps its default settings.
            options.exportFacesWithCutoutsOnly();
	    app.exportFaceToDXF(options);        
	}
    
}
