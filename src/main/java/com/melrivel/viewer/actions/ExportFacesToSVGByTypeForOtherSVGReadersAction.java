/*
 * Follows the same flow as the other by-type SVG action but uses the general by-type mode set by
 * setGraphicsByTypeExport. The option is built fresh on each trigger, and the export runs on the
 * event thread without invalidating the renderer.
 */
package com.melrivel.viewer.actions;

import com.melrivel.io.svg.SVGExportOption;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Exports faces that have graphics to SVG by type, for other SVG readers
 * 
 *
 */
public class ExportFacesToSVGByTypeForOtherSVGReadersAction extends AbstractAction {

	private final DesignerApplication app;

	public ExportFacesToSVGByTypeForOtherSVGReadersAction(DesignerApplication app) {
		this.app = app;
		
		putValue(Action.SHORT_DESCRIPTION, "Exports faces that have graphics to an SVG");
		putValue(Action.NAME, "Export Graphics To SVG For Google Chrome");
		putValue(Action.MNEMONIC_KEY, KeyEvent.VK_S);
	}

	public void actionPerformed(ActionEvent ae) 
	{
	    SVGExportOption optionsByTypeForOtherReaders = new SVGExportOption();
            optionsByTypeForOtherReaders.setGraphicsByTypeExport();
	    app.exportFacesToSVG(optionsByTypeForOtherReaders);        
	}
    
}
