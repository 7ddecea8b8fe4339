/*
 * Copy command with a Ctrl+C accelerator and mnemonic C that forwards to the editor's clipboard
 * manager.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.managers.ClipboardManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorCopyAction extends EditorAction
{
	public EditorCopyAction(Editor editor)
	{
		super(editor);
	
		// setup action
		setIcon("/com/melrivel/icons/copy.png");
		setShortDescription("Copy Selected Objects");
		setMnemonicKey(KeyEvent.VK_C);
		// Going through EditorAction adds this action to the editor's typing list.
		setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));		
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		// delegate to editor
		if (null != editor)
		{
			// With no clipboard manager the command silently does nothing; copy, unlike cut,
			// stores no undo state here.
			ClipboardManager clipboardManager = editor.getClipboardManager();
			if (null != clipboardManager)
			{
				clipboardManager.copyWithClipboard();
			}
		}
	}
}
