/*
 * Menu action for the relative-segment debug display. When triggered, it defers to the editor menu
 * bar's checkShows.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowRelativeSegmentsAction extends EditorAction {
    public EditorShowRelativeSegmentsAction(Editor editor) {
        super(editor);
        setShortDescription("Show Relative Segments");
        setLongDescription("Display relative segments for debugging ");
        setMnemonicKey(KeyEvent.VK_X);
    }

    public void actionPerformed(ActionEvent event) {
        // No state of its own is kept, so the effect comes entirely from the menu bar.
        editor.getEditorMenuBar().checkShows();
    }
}
