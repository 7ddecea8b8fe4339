package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorGridSnapAction extends EditorAction {

	public EditorGridSnapAction(Editor editor) {
		super(editor);
		setIcon("/com/melrivel/icons/gridSnap.png");
		setShortDescription("Snap to Grid");
		setMnemonicKey(KeyEvent.VK_S);
		setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_T, InputEvent.ALT_MASK));
	}

	public void actionPerformed(ActionEvent e) {
		if (null != editor) {
			EditorToolBar toolBar = editor.getToolBar();
			if (toolBar != null) {
				// The button shows the snap as the listeners left it: a click has already flipped
				// the button, the menu item has not.
				toolBar.fireGridSnapChangedListeners();
				toolBar.getGridSnapButton().setSelected(editor.getCanvas().getGridManager().isSnapToGrid());
			}
		}
	}
}
