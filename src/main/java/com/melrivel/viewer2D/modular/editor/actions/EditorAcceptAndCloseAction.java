/*
 * Action shown with the finish icon and mnemonic A that hands the accept-and-close request to its
 * editor.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorAcceptAndCloseAction extends EditorAction
{
	public EditorAcceptAndCloseAction(Editor editor)
	{
		super(editor);

		setIcon("/com/melrivel/icons/finish.png");
		setShortDescription("Accept Changes and Close");
		// No accelerator is set, so this action is never added to the editor's typing list.
		setMnemonicKey(KeyEvent.VK_A);
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		// delegate to editor
		if (null != editor)
		{
			editor.onAcceptAndClose();
		}
	}
}
