/*
 * Menu action for displaying CUTOUT-type objects. When triggered, it asks the editor's menu bar to
 * recheck its show options.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowCutoutsAction extends EditorAction {
    public EditorShowCutoutsAction(Editor editor) {
        super(editor);
        setShortDescription("Show Cutouts");
        setLongDescription("Display CUTOUT type objects");
        setMnemonicKey(KeyEvent.VK_C);
    }

    public void actionPerformed(ActionEvent event) {
        // The event is ignored, so the effect comes entirely from checkShows.
        editor.getEditorMenuBar().checkShows();
    }
}
