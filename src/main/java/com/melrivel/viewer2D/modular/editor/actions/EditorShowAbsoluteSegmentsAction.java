/*
 * Menu action for the absolute-segment debug display. When triggered, it only calls checkShows on
 * the editor's menu bar.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowAbsoluteSegmentsAction extends EditorAction {
    public EditorShowAbsoluteSegmentsAction(Editor editor) {
        super(editor);
        setShortDescription("Show Absolute Segments");
        setLongDescription("Display absolute segments for debugging");
        setMnemonicKey(KeyEvent.VK_X);
    }

    public void actionPerformed(ActionEvent event) {
        // The action holds no state of its own, so what gets displayed depends on the menu bar.
        editor.getEditorMenuBar().checkShows();
    }
}
