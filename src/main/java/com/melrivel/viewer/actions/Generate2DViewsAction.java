/*
 * Swing action labelled Generate 2D Views, with that text as its tooltip too, which hands each
 * firing straight to the application's onGenerate2DViews handler.
 */
package com.melrivel.viewer.actions;

import com.melrivel.viewer.DesignerApplication;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class Generate2DViewsAction extends AbstractAction {

	private final DesignerApplication app;

	public Generate2DViewsAction(DesignerApplication app) {
		this.app = app;
		putValue(Action.SHORT_DESCRIPTION, "Generate 2D Views");
		putValue(Action.NAME, "Generate 2D Views");
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		app.onGenerate2DViews();
	}

}
