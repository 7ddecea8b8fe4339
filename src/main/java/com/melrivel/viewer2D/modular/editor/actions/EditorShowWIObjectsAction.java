/*
 * Menu action that asks the editor's menu bar to recheck its show options. It sets no name,
 * description or mnemonic itself.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorShowWIObjectsAction extends EditorAction {
    public EditorShowWIObjectsAction(Editor editor) {
        super(editor);
    }

    public void actionPerformed(ActionEvent event) {
        editor.getEditorMenuBar().checkShows();
    }
}
