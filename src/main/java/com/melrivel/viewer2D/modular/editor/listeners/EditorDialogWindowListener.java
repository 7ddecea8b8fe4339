/*
 * Handles the close request on an editor dialog: it calls the editor's onRejectAndClose and then
 * hides the dialog.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.viewer2D.modular.editor.EditorDialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class EditorDialogWindowListener extends WindowAdapter {

    private final EditorDialog editorDialog;
    
    public EditorDialogWindowListener(EditorDialog editorDialog) {
        this.editorDialog = editorDialog;
    }
    
    @Override
    public void windowClosing(WindowEvent we) {
        //If a window is closed, we should revert back the changes.
        editorDialog.getEditor().onRejectAndClose();
        // Runs after the editor call, and hides the dialog rather than disposing it, so the same
        // dialog object can be shown again.
        editorDialog.setVisible(false);
    }
}
