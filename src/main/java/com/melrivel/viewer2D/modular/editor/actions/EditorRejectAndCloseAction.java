/*
 * Discards the editor's changes and closes it by delegating to the editor's reject-and-close
 * handler.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorRejectAndCloseAction extends EditorAction {

    public EditorRejectAndCloseAction(Editor editor) {
        super(editor);

        setIcon("/com/melrivel/icons/exit.png");
        setShortDescription("Reject Changes and Close");
        setMnemonicKey(KeyEvent.VK_R);
    }

    public void actionPerformed(ActionEvent event) {
        // Without an editor, the action does nothing.
        if (editor != null) {
            editor.onRejectAndClose();
        }
    }
}
