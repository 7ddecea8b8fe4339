/*
 * Callback for switches of the editor's mouse between drawing and panning.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface EditorDrawPanChangedListener {
    /**
     * True when the mouse now draws, false when it pans.
     */
    void onDrawChanged(boolean newDraw);
}
