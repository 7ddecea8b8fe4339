/*
 * Cut command with a Ctrl+X accelerator and mnemonic X, forwarding to the clipboard manager's cut
 * that also records undo.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.managers.ClipboardManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorCutAction extends EditorAction
{
	// ctor
	public EditorCutAction(Editor editor)
	{
		super(editor);
	
		// setup action
		setIcon("/com/melrivel/icons/cut.png");
		setShortDescription("Cut Selected Objects");
		setMnemonicKey(KeyEvent.VK_X);
		// Registered with the editor's typing list through EditorAction.
		setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_X, ActionEvent.CTRL_MASK));		
	}
	
	// overrides
	public void actionPerformed(ActionEvent evt)
	{
		// delegate to editor
		if (null != editor)
		{
			ClipboardManager clipboardManager = editor.getClipboardManager();
			if (null != clipboardManager)
			{
				// Skipped silently when the editor has no clipboard manager, leaving the selection
				// and undo state untouched.
				clipboardManager.cutWithClipboardAndUndo();
			}
		}
	}
}
