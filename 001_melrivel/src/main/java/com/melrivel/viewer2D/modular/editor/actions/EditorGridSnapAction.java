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
				// Listeners fire before the button flips, so any listener that reads the button
				// sees the state before the toggle.
				toolBar.fireGridSnapChangedListeners();
				toolBar.getGridSnapButton().setSelected(!toolBar.getGridSnapButton().isSelected());
			}
		}
	}
}
