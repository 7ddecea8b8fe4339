/*
 * Callback interface whose implementers receive the Editor and return a boolean result.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.viewer2D.modular.editor.Editor;

public interface EditorThing2DToDrawChangedListener {
    boolean onThing2DToDrawChanged(Editor editor);
}
