/*
 * Swing action that, for a saved enclosure, collects work instruction parameters through a
 * ParameterSetPanel dialog built on the renderer's root assembly. It then hands the assembly, the
 * parameters and the renderer to WorkInstructionsFactory to build the work instructions dialog. An
 * unsaved enclosure gets an error message instead.
 */
package com.melrivel.viewer.actions;

import com.melrivel.config.Config;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.things.Assembly;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer.DesignerApplication;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.workstations.entities.ParameterSetPanel;

import java.awt.Cursor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * A simple action that kicks off the whole work instructions generation process
 * (first, displays the parameters dialog, then get the screen ready and fire
 * off a work instruction dialog).
 */
public class GenerateWorkInstructions extends AbstractAction {

	private final DesignerApplication app;

	public GenerateWorkInstructions(DesignerApplication app) {
		this.app = app;

		// put values into Action
		putValue(NAME, "Generate Work Instructions");
		putValue(SHORT_DESCRIPTION, "Generate Work Instructions");
		putValue(LONG_DESCRIPTION,
				"Generates the work instructions for this part and displays them");
		putValue(MNEMONIC_KEY, KeyEvent.VK_G);
		// Ctrl+G fires the action when it sits on a menu item.
		putValue(ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.CTRL_MASK));
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// The save file is required because it is attached to the parameters below; without it
		// only a message dialog appears.
		if (null != app.getSaveFile()) {
			Renderer3D renderer = app.getRenderer();
			Assembly assembly = renderer.getRootAssem();

			ParameterSetPanel psp = new ParameterSetPanel(assembly);
			WorkInstructionParameterContainer parameterContainer = psp
					.showDialog();
			// A null result from showDialog ends the action with no Config, cursor or file change.
			if (parameterContainer != null) {
				Config config = Config.Instance();
				// The start time is stored in epoch milliseconds on the shared Config instance
				// just before generation.
				config.startTime = (new Date()).getTime();
				parameterContainer.setFile(app.getSaveFile());
				app.getMainFrame()
						.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				WorkInstructionsFactory.makeWorkInstructionsDialog(assembly,
						parameterContainer, renderer);
			}
		} else {
			Window window = app.getParentAwtWindow();
			DialogHelper
					.showMessageDialog(
							window,
							"Enclosure has not been saved, cannot generate work instrucitons.",
							"Failed to Generate Work Instructions.");
		}
	}
}
