/*
 * Action with the grid-size icon, Z mnemonic and Alt+Z accelerator that opens the grid size dialog
 * for its editor.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorGridSizeAction extends EditorAction {

	public EditorGridSizeAction(Editor editor) {
		super(editor);
		setIcon("/com/melrivel/icons/gridSize.png");
		setShortDescription("Size the Grid");
		setMnemonicKey(KeyEvent.VK_Z);
		setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_MASK));
	}

	public void actionPerformed(ActionEvent e) {
		// With a null editor the action does nothing instead of opening a dialog with no target.
		if (null!=editor) {
			HelperDialogs.changeGridSizeDlg(editor);
		}
	}
}
