/*
 * Base for editor actions: binds a designer action to one editor and its parent window, and routes
 * any keyboard accelerator through the editor so it can be disabled while typing.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer.designeractions.DesignerAction;
import com.melrivel.viewer2D.modular.editor.Editor;

import javax.swing.KeyStroke;

// base editor action

public abstract class EditorAction extends DesignerAction
{
	// protected members
	protected final Editor editor;
	
	/**
	 * The editor must be non-null, since its window is read before the field is set.
	 */
	public EditorAction(Editor editor)
	{
		super(editor.getParentAWTWindow());
		this.editor = editor;
	}

	protected void setAcceleratedKey(KeyStroke accKeyStroke)
	{
		// delegate to designer
		super.setAcceleratedKey(accKeyStroke);
		// Registration happens only here, so subclasses that set no accelerator are never added to
		// that list.
		editor.addActionToDisableWhenTyping(this);
	}
}
