/*
 * Callback interface with a single no-argument notification for grid snap changes.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface GridSnapChangedListener {
    void onGridSnapChanged();
}
