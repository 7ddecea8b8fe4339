/*
 * Callout command for countersunk circles: it asks ThingInterrogator for circles with countersinks
 * in the editor's current thing and passes them to the shared callout routine.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorCreateCSKCalloutAction extends EditorCalloutAction
{
	public EditorCreateCSKCalloutAction(Editor editor)
	{
		super(editor);
		setShortDescription("Create Countersink Callouts");
		setMnemonicKey(KeyEvent.VK_P);
		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Checked here because the thing is read to build the list before the routine's own check
		// runs.
		if (null != editor && null != editor.getThing2DToDraw())
			runAbstractCalloutAction(ThingInterrogator.getCirclesWithCountersinks(editor.getThing2DToDraw()));
	}
}
