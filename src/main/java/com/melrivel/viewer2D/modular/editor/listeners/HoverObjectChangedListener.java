/*
 * EditorSketchModeManager implements this and registers itself on each mode passed to setMode.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

public interface HoverObjectChangedListener {
    void onHoverObjChanged();
}
