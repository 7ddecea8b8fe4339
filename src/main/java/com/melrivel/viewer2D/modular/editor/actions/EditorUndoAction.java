/*
 * Wraps the editor's undo as a Swing action that also listens for undo-state changes, so the undo
 * manager can enable or disable it as history appears and empties.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.undo.UndoManager;
import com.melrivel.undo.UndoStateChangedListener;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorUndoAction extends EditorAction implements UndoStateChangedListener {

    public EditorUndoAction(Editor editor) {
        super(editor);
        setIcon("/com/melrivel/icons/undo.png");
        setShortDescription("Undo Last Action");
        setMnemonicKey(KeyEvent.VK_U);
        setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_MASK));
        // Stays disabled until the first onUndoStateChanged call reports history.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent e) {
        // With a null editor the action does nothing.
        if (null != editor) {
            editor.undo();
        }
    }

    public void onUndoStateChanged(UndoManager manager) {
        setEnabled(manager.hasHistory());
    }
}
