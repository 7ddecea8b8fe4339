/*
 * Builds an SVG export option set to the by-type graphics mode chosen by
 * setGraphicsByTypeExportForAdobe and runs the application's face SVG export. Unlike the
 * presentation exports, it does not invalidate the renderer afterwards.
 */
package com.melrivel.viewer.actions;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Exports faces that have graphics to SVG by type, for Adobe Illustrator
 * 
 *
 */
public class ExportFacesToSVGByTypeForAdobeAction extends AbstractAction {

	private final DesignerApplication app;

	public ExportFacesToSVGByTypeForAdobeAction(DesignerApplication app) {
		this.app = app;
		
		putValue(Action.SHORT_DESCRIPTION, "Exports faces that have graphics to an SVG");
		putValue(Action.NAME, "Export Graphics To SVG For Adobe Illustrator");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
	}

	public void actionPerformed(ActionEvent ae) 
	{
	    SVGExportOption optionsForGraphicsOnly = new SVGExportOption();
	    optionsForGraphicsOnly.setGraphicsByTypeExportForAdobe();
	    // The export runs on the event thread, so the interface waits until it finishes.
	    app.exportFacesToSVG(optionsForGraphicsOnly);
	}
    
}
