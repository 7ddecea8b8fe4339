/*
 * Returns the editor to move mode and clears the selection. Bound to the Escape key with no
 * modifiers.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorResetModeAction extends EditorAction {
    public EditorResetModeAction(Editor editor) {
        super(editor);
        setName("Reset Mode");
        setShortDescription("Reset Mode");
        setMnemonicKey(KeyEvent.VK_E);
        setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    }

    public void actionPerformed(ActionEvent event) {
        // Both the mode and the selection are reset, so Escape leaves nothing selected and any
        // placement mode replaced by move mode.
        editor.setMoveMode();
        editor.getSelectionManager().clearSelection();
    }
}
