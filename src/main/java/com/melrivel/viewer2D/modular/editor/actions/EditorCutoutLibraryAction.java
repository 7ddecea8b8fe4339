/*
 * Opens the cutout library dialog modally and, when a 2D thing is picked, binds it to the editor's
 * parser and switches the editor into a mode for placing it.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.library.LibraryDlg;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.PlaceThing2DsSketchMode;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorCutoutLibraryAction extends EditorAction
{
	public EditorCutoutLibraryAction(Editor editor)
	{
		super(editor);
		setName("Cutout Library ...");
		setShortDescription("Open Personal Cutout Library");
		setMnemonicKey(KeyEvent.VK_R);
		// The accelerator is the bare P key with no modifier.
		setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_P, 0));
	}

	public void actionPerformed(ActionEvent evt)
	{
        LibraryDlg lib = new LibraryDlg(true);
		Thing2D t = lib.showModal();
		if (t != null)
		{
			t.setParser(editor.getParser(), true);
			editor.setMode(new PlaceThing2DsSketchMode(editor, t));
		}
		// Runs whether or not a thing was picked, so the menu is refreshed after every opening of
		// the dialog.
		editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
    }
}
