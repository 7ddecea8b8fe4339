/*
 * Callback for listeners told when an editor flips the face side shown.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface EditorSideChangedListener {
    /**
     * True when the editor now shows the bottom (inside) of the face.
     */
    void onSideChanged(boolean showingBottom);
}
