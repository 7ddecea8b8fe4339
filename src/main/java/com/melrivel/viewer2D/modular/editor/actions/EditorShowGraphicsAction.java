/*
 * Menu action for displaying Graphics-type objects. When triggered, it delegates to checkShows on
 * the editor's menu bar.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowGraphicsAction extends EditorAction {
    public EditorShowGraphicsAction(Editor editor) {
        super(editor);
        setShortDescription("Show Graphics");
        setLongDescription("Display Graphics type objects ");
        setMnemonicKey(KeyEvent.VK_S);
    }

    public void actionPerformed(ActionEvent event) {
        // The event is unused, and visibility is settled by the menu bar.
        editor.getEditorMenuBar().checkShows();
    }
}
