/*
 * Base for tools whose component is a JPanel: the panel starts with a vertical BoxLayout and an
 * etched border, and subclasses add controls or replace the layout.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

public abstract class PanelTool implements Tool {

	private final JPanel panel;

	@Override
	public JPanel getComponent() {
		return panel;
	}

	public PanelTool() {

		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBorder(BorderFactory.createEtchedBorder());
	}
}
