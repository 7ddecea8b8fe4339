/*
 * Menu action for displaying BuildSheet-type objects. When triggered, it defers to the editor menu
 * bar's checkShows.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowBuildSheetsAction extends EditorAction {
    public EditorShowBuildSheetsAction(Editor editor) {
        super(editor);
        setShortDescription("Show BuildSheets");
        setLongDescription("Display BuildSheet type objects ");
        setMnemonicKey(KeyEvent.VK_X);
    }

    public void actionPerformed(ActionEvent event) {
        // The event is unused, and the menu bar decides what is displayed.
        editor.getEditorMenuBar().checkShows();
    }
}
