/*
 * Menu action for displaying Masking-type objects. When triggered, it asks the editor's menu bar
 * to recheck its show options.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowMaskingAction extends EditorAction {
    public EditorShowMaskingAction(Editor editor) {
        super(editor);
        setShortDescription("Show Masking");
        setLongDescription("Display Masking Type Objects");
        setMnemonicKey(KeyEvent.VK_X);
    }

    public void actionPerformed(ActionEvent event) {
        // The action holds no state, so its effect comes entirely from checkShows.
        editor.getEditorMenuBar().checkShows();
    }
}
