/*
 * Resets the editor's view through its reset-view handler, and is bound to the bare R key.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class EditorResetViewAction extends EditorAction {

    public EditorResetViewAction(Editor editor) {
        super(editor);

        setIcon("/com/melrivel/icons/reset-view.png");
        setShortDescription("Reset View");
        setMnemonicKey(KeyEvent.VK_R);
        // A modifier of 0 means a plain R press triggers the action, the same key as its mnemonic.
        setAcceleratedKey(KeyStroke.getKeyStroke(KeyEvent.VK_R,0));
    }

    public void actionPerformed(ActionEvent event) {
        // If the editor is null, the action does nothing.
        if (null != editor) {
            editor.onResetView();
        }
    }
}
