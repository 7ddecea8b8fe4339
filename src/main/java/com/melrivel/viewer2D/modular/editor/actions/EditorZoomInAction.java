/*
 * Clears the selection and flips the zoom-in toolbar button. It forces zoom-out off so that at
 * most one zoom button is pressed, then puts the sketch manager into a fresh zoom-in mode.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.modes.ZoomInSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorZoomInAction extends EditorAction {

	public EditorZoomInAction(Editor editor) {
		super(editor);
		setIcon("/com/melrivel/icons/zoom2.png");
		setShortDescription("Zoom In");
		setMnemonicKey(KeyEvent.VK_Z);
	}

	public void actionPerformed(ActionEvent e) {
		if (null != editor) {
			editor.getSelectionManager().clearSelection();
			EditorToolBar toolBar = editor.getToolBar();
			boolean wasSelected = toolBar.getZoomInButton().isSelected();
			toolBar.getZoomInButton().setSelected(!wasSelected);
			toolBar.getZoomOutButton().setSelected(false);
			// A new mode object is built on each call, and the mode is set whichever state the
			// button ended in.
			editor.getSketchManager().setMode(new ZoomInSketchMode(editor));
		}
	}

}
