/*
 * Redoes the editor's last undone change and takes its enabled state from undo-manager
 * notifications. Bound to Ctrl+Y.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.undo.RedoStateChangedListener;
import com.melrivel.undo.UndoManager;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorRedoAction extends EditorAction implements RedoStateChangedListener {

    public EditorRedoAction(Editor editor) {
        super(editor);

        setIcon("/com/melrivel/icons/redo.png");
        setShortDescription("Redo Last Action");
        setMnemonicKey(KeyEvent.VK_R);
        setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_Y, ActionEvent.CTRL_MASK));
        // The action stays disabled until the first notification from the undo manager arrives.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent event) {
        if (null != editor) {
            editor.redo();
        }
    }

    public void onRedoStateChanged(UndoManager manager) {
        // Each time the redo state changes, the enabled state is recomputed from the manager's
        // hasUndoHistory.
        setEnabled(manager.hasUndoHistory());
    }
}
