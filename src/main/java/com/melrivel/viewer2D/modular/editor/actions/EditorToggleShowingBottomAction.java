/*
 * Flips the editor's showing-bottom flag each time the action fires, bound to the bare T key;
 * unlike the label-driven side action, it reads no toolbar state and just inverts what the editor
 * holds.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorToggleShowingBottomAction extends EditorAction {

	public EditorToggleShowingBottomAction(Editor editor) {
		super(editor);
		setShortDescription("Toggle Which Side of Thing2D To Draw is display (Inside or Outside)");
		setMnemonicKey(KeyEvent.VK_F);
		setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_T, 0));
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		editor.toggleShowingBottom();
	}

}
