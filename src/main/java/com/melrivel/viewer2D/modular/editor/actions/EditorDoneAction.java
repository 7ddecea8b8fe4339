/*
 * Action carrying the finish icon, accept-and-close tooltip and mnemonic A, with no accelerator
 * and so no typing-list registration.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorDoneAction extends EditorAction
{
	public EditorDoneAction(Editor editor)
	{
		super(editor);
		setIcon("/com/melrivel/icons/finish.png");
		setShortDescription("Accept Changes and Close");
		setMnemonicKey(KeyEvent.VK_A);
	}

	public void actionPerformed(ActionEvent evt)
	{
	}
}
