/*
 * Handles the close request on an editor frame: it calls the editor's onRejectAndClose and then
 * hides the frame.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.viewer2D.modular.editor.EditorFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class EditorFrameWindowListener extends WindowAdapter {

    private final EditorFrame editorFrame;
    
    public EditorFrameWindowListener(EditorFrame editorFrame) {
        this.editorFrame = editorFrame;
    }
    
    @Override
    public void windowClosing(WindowEvent we) {
        //If a window is closed, we should revert back the changes.
        editorFrame.getEditor().onRejectAndClose();
        // Runs after the editor call, and hides the frame rather than disposing it, so the same
        // frame can be shown again.
        editorFrame.setVisible(false);
    }
}
