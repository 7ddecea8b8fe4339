/*
 * Swing action labelled Clear AWI that runs WIThing2DRemover on the renderer's root assembly,
 * showing a wait cursor on the main frame's content pane while it works.
 */
package com.melrivel.viewer.actions;

import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.visitors.WIThing2DRemover;
import com.melrivel.viewer.DesignerApplication;
import com.melrivel.viewer.rendering.Renderer3D;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;

public class RemoveWIThing2DAction extends AbstractAction {

	private final DesignerApplication app;

	public RemoveWIThing2DAction(DesignerApplication app) {
		this.app = app;
		putValue(SHORT_DESCRIPTION, "Clear AWI");

		putValue(NAME, "Clear AWI");
		putValue(MNEMONIC_KEY, KeyEvent.VK_V);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Renderer3D renderer = app.getRenderer();
		// With no renderer or no root assembly the action does nothing, not even a cursor change.
		if (renderer != null) {
			Assembly assembly = renderer.getRootAssem();
			if (null != assembly) {
				app.getMainFrame().getContentPane()
						.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				WIThing2DRemover.removeWIThing2DsInThing3D(assembly);
				// The default cursor comes back right after the removal call returns.
				app.getMainFrame().getContentPane()
						.setCursor(Cursor.getDefaultCursor());
			}
		}
	}
}
