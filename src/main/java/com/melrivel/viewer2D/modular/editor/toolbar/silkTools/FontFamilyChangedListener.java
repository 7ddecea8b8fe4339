/*
 * Implemented by code that reacts when a font family is chosen.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

public interface FontFamilyChangedListener {
    /**
     * Receives the name of the font family now chosen.
     */
    void fontFamilyChanged(String newFamily);
}
