package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorGridToggleAction extends EditorAction {

	public EditorGridToggleAction(Editor editor) {
		super(editor);
		setIcon("/com/melrivel/icons/grid.png");
		setShortDescription("Toggle the Grid");
		setMnemonicKey(KeyEvent.VK_G);
		setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_MASK));
	}

	public void actionPerformed(ActionEvent e) {
		if (null != editor) {
			EditorToolBar toolBar = editor.getToolBar();
			toolBar.fireGridToggleChangedListeners();
			// The buttons show the grid as the listeners above left it: a click has already
			// flipped the button, the menu item has not.
			GridManager gridManager = editor.getCanvas().getGridManager();
			toolBar.getGridToggleButton().setSelected(gridManager.isShowGrid());
			toolBar.getGridSnapButton().setSelected(gridManager.isSnapToGrid());
		}
	}
}
