/*
 * Callback interface with a single no-argument notification for grid toggle changes.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface GridToggleChangedListener {
    void onGridToggleChanged();
}
