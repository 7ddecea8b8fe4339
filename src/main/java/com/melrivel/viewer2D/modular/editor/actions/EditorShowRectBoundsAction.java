/*
 * Menu action for the rect-bounds debug display. When triggered, it calls checkShows on the
 * editor's menu bar.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

public class EditorShowRectBoundsAction extends EditorAction {
    public EditorShowRectBoundsAction(Editor editor) {
        super(editor);
        setShortDescription("Show Rect Bounds");
        setLongDescription("Display rect bounds for debugging");
        setMnemonicKey(KeyEvent.VK_X);
    }

    public void actionPerformed(ActionEvent event) {
        // The event is ignored, and the menu bar decides whether rect bounds are drawn.
        editor.getEditorMenuBar().checkShows();
    }
}
