/*
 * Pastes the editor's clipboard contents through its ClipboardManager, and is bound to Ctrl+V.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.managers.ClipboardManager;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorPasteAction extends EditorAction {

    public EditorPasteAction(Editor editor) {
        super(editor);

        setIcon("/com/melrivel/icons/paste.png");
        setShortDescription("Paste From Clipboard");
        setMnemonicKey(KeyEvent.VK_V);
        setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_V, ActionEvent.CTRL_MASK));
        // The action starts disabled, so neither the menu entry nor Ctrl+V does anything until
        // other code enables it.
        setEnabled(false);
    }

    public void actionPerformed(ActionEvent event) {
        // If there is no editor or no clipboard manager, the action does nothing.
        if (null != editor) {
            ClipboardManager clipboard = editor.getClipboardManager();
            if (clipboard != null) {
                clipboard.pasteWithClipboard();
            }
        }
    }
}
