/*
 * Opens the attribute dialog for the editor's current 2D thing and either commits or reverts the
 * edit through the editor's held-item mechanism.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorEditPropertiesAction extends EditorAction
{
	public EditorEditPropertiesAction(Editor editor)
	{
		super(editor);
		setName("Edit Properties");
		setShortDescription("Edit Thing2D's Properties");
		setMnemonicKey(KeyEvent.VK_D);
	}

	public void  actionPerformed(ActionEvent evt)
	{
		if (editor.getThing2DToDraw() != null)
		{
			// The held item is cleared and the root stored before the dialog opens, so a rejected
			// dialog or a bad formula can be rolled back with undoHeldItem.
			editor.clearHeldItem();
			editor.storeRootForUndo();
			try
			{
				if (HelperDialogs.editThing2DAttributesDlg(editor.getParentAWTWindow(), editor.getThing2DToDraw()))
				{
					editor.acceptHeldItem();
				}
				else
				{
					editor.undoHeldItem();
				}
			}
			catch (BadFormulaException ex)
			{
				// A formula error is logged as minor and handled like a cancel.
				Logger.getInstance().addEntry("minor", "CutoutEditor", "editThing2DProperties", "bad formula in thing2D change");
				editor.undoHeldItem();
			}
		}
    }
}
