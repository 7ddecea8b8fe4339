package com.melrivel.viewer2D.modular.editor.actions;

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
			// selected holds the state before the flip. Listeners fired above also see this
			// earlier state.
			boolean selected = toolBar.getGridToggleButton().isSelected();
			toolBar.getGridToggleButton().setSelected(!selected);
			if (selected) {
				toolBar.getGridSnapButton().setSelected(selected);
			}
		}
	}
}
