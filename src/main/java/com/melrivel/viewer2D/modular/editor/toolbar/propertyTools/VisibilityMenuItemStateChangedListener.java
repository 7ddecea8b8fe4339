/*
 * Implemented by code that reacts when a VisibilityMenuItem is checked or unchecked.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

public interface VisibilityMenuItemStateChangedListener {
    /**
     * Receives the item whose check state changed.
     */
    void onItemStateChanged(VisibilityMenuItem currentItem);
}
