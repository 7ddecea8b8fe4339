/*
 * Swing action labelled Show Part Tree that, when triggered, only calls onShowPartTree on the
 * panel passed in.
 */
package com.melrivel.viewer;

import com.melrivel.viewer.rendering.RendererParent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ShowPartTreeAction extends AbstractAction {
	RendererParent panel;

	public ShowPartTreeAction(RendererParent panel) {
		this.panel = panel;
		// These keys match Action.SHORT_DESCRIPTION and Action.NAME, which are read as the tooltip
		// and the label.
		super.putValue("ShortDescription",
				"Shows the Part Tree For this Assembly (also shows notes)");
		super.putValue("Name", "Show Part Tree");
	}

	public void actionPerformed(ActionEvent e) {
		panel.onShowPartTree();
	}
}
