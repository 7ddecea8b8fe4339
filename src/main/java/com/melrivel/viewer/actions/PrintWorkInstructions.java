/*
 * Swing action that turns the renderer's root assembly into a work instructions PDF and opens it
 * in a viewer. actionPerformed gets parameters from a ParameterSetPanel dialog, resolves the
 * output file with getSaveFile and calls WorkInstructionsFactory.generatePDF. Whenever parameters
 * were returned, it then clears shared generation state and calls redisplayAssembly to hand the
 * assembly back to the renderer.
 */
package com.melrivel.viewer.actions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.io.FileHelpers;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.snappoints.ClearAllSnapPtsVisitor;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.utils.FileFilters.PDFFilter;
import com.melrivel.utils.StringHelpers;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.DesignerApplication;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.VBOManager;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.workstations.entities.ParameterSetPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/**
 * A simple action that kicks off the whole work instructions generation process
 * (first, displays the parameters dialog, then asks the end user where to save
 * the resulting file if none is known, generates the pdf and opens it, and
 * finally cleans up and redisplays the assembly).
 */
public class PrintWorkInstructions extends AbstractAction {

	private final DesignerApplication app;

	public PrintWorkInstructions(DesignerApplication app) {
		this.app = app;

		// put values into Action
		putValue(NAME, "Print Work Instructions");
		putValue(SHORT_DESCRIPTION, "Print Work Instructions");
		putValue(LONG_DESCRIPTION,
				"Generates the work instructions for this part and prints them to PDF");
		putValue(MNEMONIC_KEY, KeyEvent.VK_P);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		Assembly assembly = app.getRenderer().getRootAssem();

		ParameterSetPanel psp = new ParameterSetPanel(assembly);
		WorkInstructionParameterContainer parameterContainer = psp.showDialog();
		// Cleanup and redisplay below run whenever parameters came back, even if no file was
		// chosen or generation threw BadScrewFinishAndTypeException.
		if (parameterContainer != null) {
			try {
				File file = getSaveFile(parameterContainer);
				// Null means the folder dialog was not approved; nothing is generated or opened.
				if (file != null) {
					WorkInstructionsFactory.generatePDF(assembly,
							app.getParentAwtWindow(), parameterContainer, file);

					FileHelpers.openPDFFileInViewer(file, true);
				}
			} catch (BadScrewFinishAndTypeException e) {
				DialogHelper
						.showMessageDialog(app.getMainFrame(),
								"Could not print workinstructions due to a bad screw finish and type. Please send file and debug log to designer@vendor.example");
			}
			// cleanup
			WorkInstructionParameterContainer.clearStaticFields();
			ClearAllSnapPtsVisitor.clearAll(assembly);
			VBOManager.getInstance().deleteAllHandlers();
			SolidBoundaryManager.getInstance().clearAllGLBoundaries();

			redisplayAssembly();
		}
	}

	/**
	 * Does nothing without a renderer. Otherwise it checks the parser's listeners, re-runs
	 * first-render preparation with the current GL draw options, clears the GL graphics manager's
	 * Dnd items and redraws through RedrawVisitor. Only then does it set the assembly as the thing
	 * to render and redisplay.
	 */
	private void redisplayAssembly() {
		Renderer3D renderer = app.getRenderer();
		if (renderer != null) {
			Assembly assembly = app.getRenderer().getRootAssem();
			assembly.getParser().checkListeners();
			BeforeRenderingFirstTimeVisitor.performOn(assembly, true, renderer.getGLDrawOptions());
			GLGraphicsManager.getInstance().clearDndItems();
			RedrawVisitor.performOn(assembly, true);
			renderer.setThingToRender(assembly);
			renderer.redisplay();
		}
	}

	/**
	 * Returns the parameters' file if one is set; otherwise it uses a file in a folder picked from
	 * a dialog opened at Config's last path, or returns null if that dialog is not approved.
	 * Either way only the path without the name is kept, as StringHelpers.getFilePathNoName gives
	 * it, with BUILD_SHEETS.pdf appended directly.
	 */
	private File getSaveFile(
			WorkInstructionParameterContainer parameterContainer) {
		File file = parameterContainer.getFile();
		if (file == null) {
			JFileChooser fileChooser = new JFileChooser(Config.Instance()
					.getLastFilePath());
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setFileFilter(new PDFFilter());
			fileChooser.setMultiSelectionEnabled(false);
			int choice = fileChooser.showSaveDialog(app.getParentAwtWindow());
			// did they choose a file? The PDF goes into the chosen folder.
			if (choice == JFileChooser.APPROVE_OPTION) {
				file = new File(fileChooser.getSelectedFile(), "BUILD_SHEETS.pdf");
			} else {
				return null;
			}
		}
		StringBuilder path = new StringBuilder();
		path.append(StringHelpers.getFilePathNoName(file));
		path.append("BUILD_SHEETS.pdf");
		return new File(path.toString());
	}
}
