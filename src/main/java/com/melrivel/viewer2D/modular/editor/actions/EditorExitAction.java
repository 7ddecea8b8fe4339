/*
 * Action carrying the exit icon, reject-and-close tooltip and mnemonic R, with no accelerator and
 * so no typing-list registration.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorExitAction extends EditorAction
{
	public EditorExitAction(Editor editor)
	{
		super(editor);
		setIcon("/com/melrivel/icons/exit.png");
		setShortDescription("Reject Changes and Close");
		setMnemonicKey(KeyEvent.VK_R);
	}

	public void actionPerformed(ActionEvent evt)
	{
	}
}
