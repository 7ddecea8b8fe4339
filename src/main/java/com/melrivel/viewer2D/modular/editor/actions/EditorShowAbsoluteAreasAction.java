/*
 * Menu action for the absolute-area debug display. Each time it is triggered, it asks the editor's
 * menu bar to recheck its show options through checkShows.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowAbsoluteAreasAction extends EditorAction {
    public EditorShowAbsoluteAreasAction(Editor editor) {
        super(editor);
        setShortDescription("Show Absolute Areas");
        setLongDescription("Display absolute areas for debugging ");
        setMnemonicKey(KeyEvent.VK_X);
    }

    public void actionPerformed(ActionEvent event) {
        // The event is ignored and no state is kept here, so the effect comes entirely from the
        // menu bar.
        editor.getEditorMenuBar().checkShows();
    }
}
