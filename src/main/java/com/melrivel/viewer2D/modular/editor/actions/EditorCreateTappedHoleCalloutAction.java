/*
 * Callout command for tapped holes: it asks ThingInterrogator for circles with tapped holes in the
 * editor's current thing and passes them to the shared callout routine.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorCreateTappedHoleCalloutAction extends EditorCalloutAction
{
	public EditorCreateTappedHoleCalloutAction(Editor editor)
	{
		super(editor);
		setShortDescription("Create Tapped Hole Callouts");
		setMnemonicKey(KeyEvent.VK_P);
		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent evt)
	{
		// Checked here because the thing is read to build the list before the routine's own check
		// runs.
		if (null != editor && null != editor.getThing2DToDraw())
			runAbstractCalloutAction(ThingInterrogator.getCirclesWithTappedHoles(editor.getThing2DToDraw()));
	}
}
