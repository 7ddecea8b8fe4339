/*
 * Menu action for displaying Construction-type objects. When triggered, it delegates to checkShows
 * on the editor's menu bar.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowConstructionsAction extends EditorAction {
    public EditorShowConstructionsAction(Editor editor) {
        super(editor);
        setShortDescription("Show Constructions");
        setLongDescription("Display Construction type objects ");
        setMnemonicKey(KeyEvent.VK_X);
    }

    public void actionPerformed(ActionEvent event) {
        // No state is held here, and the menu bar decides what becomes visible.
        editor.getEditorMenuBar().checkShows();
    }
}
