/*
 * Configures a fresh SVG export option for presentation output and passes it to the application's
 * face SVG exporter on the event thread. It then invalidates the renderer so the view redraws.
 */
package com.melrivel.viewer.actions;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Exports the faces to presentation SVGs for Adobe
 * 
 *
 */
public class ExportFacesToPresentationSVGsForAdobeAction extends AbstractAction {

	private final DesignerApplication app;

	public ExportFacesToPresentationSVGsForAdobeAction(DesignerApplication app) {
		this.app = app;
		
		putValue(Action.SHORT_DESCRIPTION, "Exports Faces To Presentation SVGs For Adobe");
		putValue(Action.NAME, "Export Graphics Presentation To SVG For Adobe");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
	}

	public void actionPerformed(ActionEvent ae) 
	{
	    SVGExportOption optionsPrensentation = new SVGExportOption();
	    optionsPrensentation.setGraphicsForPresentationInAdobeExport();
	    app.exportFacesToSVG(optionsPrensentation);
	    // Invalidation comes after the export returns, the same step the background presentation
	    // export takes from its worker.
	    app.getRenderer().invalidate();
	}
    
}
