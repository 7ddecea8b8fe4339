/*
 * Swing action that writes dimensioned views of the renderer's root assembly to a PDF through
 * WorkInstructionsFactory, with the main frame as parent. Afterwards it runs two visitors over the
 * same assembly and then invalidates the renderer.
 */
package com.melrivel.viewer.actions;

import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.things.Assembly;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.things.visitors.ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor;
import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class PrintDimensionedViews extends AbstractAction {

	private final DesignerApplication app;

	public PrintDimensionedViews(DesignerApplication app) {
		this.app = app;

		// put values into Action
		putValue(NAME, "Print Dimensioned Views");
		putValue(SHORT_DESCRIPTION, "Print Dimensioned Views");
		putValue(LONG_DESCRIPTION,
				"Generates the Dimensioned Views for this part and prints them to PDF");
		putValue(MNEMONIC_KEY, KeyEvent.VK_P);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Assembly assembly = app.getRenderer().getRootAssem();
		WorkInstructionsFactory.generateDimensionedViewsPDF(app.getMainFrame(),
				assembly);
		
		// After the PDF call the assembly goes through first-render preparation with the
		// renderer's current GL draw options, then the part-number replacement pass, and only then
		// is the renderer invalidated.
		BeforeRenderingFirstTimeVisitor.performOn(assembly, true, app.getRenderer().getGLDrawOptions());
		ReplaceAndUpgradeItemsIdentifiedByPartnumberVisitor
				.performOn(assembly);
		app.getRenderer().invalidate();
	}
}
