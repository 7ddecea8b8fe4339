/*
 * Action for the design-check command, with its icon, tooltip and mnemonic D; no accelerator is
 * set, so it is not added to the editor's typing list.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorDesignCheckAction extends EditorAction
{
	public EditorDesignCheckAction(Editor editor)
	{
		super(editor);
		setIcon("/com/melrivel/icons/designCheck.png");
		setShortDescription("Check this face for design problems");
		setMnemonicKey(KeyEvent.VK_D);
	}

	public void actionPerformed(ActionEvent evt)
	{
	}
}
