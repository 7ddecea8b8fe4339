/*
 * Menu action for displaying Exclusion-type objects. When triggered, it calls the editor menu
 * bar's checkShows.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowExclusionsAction extends EditorAction {
    public EditorShowExclusionsAction(Editor editor) {
        super(editor);
        setShortDescription("Show Exclusions");
        setLongDescription("Display Exclusion type objects ");
        setMnemonicKey(KeyEvent.VK_E);
    }

    public void actionPerformed(ActionEvent event) {
        // No state is kept here, and the menu bar alone determines what is shown.
        editor.getEditorMenuBar().checkShows();
    }
}
