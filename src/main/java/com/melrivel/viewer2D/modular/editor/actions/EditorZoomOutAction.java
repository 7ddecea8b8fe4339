/*
 * Mirrors the zoom-in action: clears the selection and flips the zoom-out button while forcing
 * zoom-in off. It then switches the sketch manager to a fresh zoom-out mode.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.modes.ZoomOutSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorZoomOutAction extends EditorAction {

	public EditorZoomOutAction(Editor editor) {
		super(editor);
		setIcon("/com/melrivel/icons/zoomout.png");
		setShortDescription("Zoom Out");
		setMnemonicKey(KeyEvent.VK_O);
	}

	public void actionPerformed(ActionEvent e) {
		if (null != editor) {
			// Clearing first means the zoom mode starts with nothing selected.
			editor.getSelectionManager().clearSelection();
			EditorToolBar toolBar = editor.getToolBar();
			boolean wasSelected = toolBar.getZoomOutButton().isSelected();
			toolBar.getZoomOutButton().setSelected(!wasSelected);
			toolBar.getZoomInButton().setSelected(false);
			// The mode is replaced on every call, even when the toggle just deselected the button.
			editor.getSketchManager().setMode(new ZoomOutSketchMode(editor));
		}
	}

}
