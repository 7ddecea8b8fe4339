/*
 * Shows the parts of the current component by delegating to the editor's part-tree handler. The
 * name and description label the menu item.
 */
package com.melrivel.viewer2D.modular.editor.actions;

import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.event.ActionEvent;

public class EditorShowPartTreeAction extends EditorAction {

    public EditorShowPartTreeAction(Editor editor) {
        super(editor);
        setShortDescription("View Parts For this Component");
        setName("View Parts");
    }

    public void actionPerformed(ActionEvent event) {
        editor.onShowPartTree();
    }
}
