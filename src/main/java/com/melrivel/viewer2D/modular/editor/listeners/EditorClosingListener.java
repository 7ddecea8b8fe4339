/*
 * Callback for listeners told when an editor is closing.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.viewer2D.modular.editor.Editor;

public interface EditorClosingListener {
    /**
     * Receives the editor that is closing, so one listener can watch several editors.
     */
    void onEditorClosing(Editor editor);
}
