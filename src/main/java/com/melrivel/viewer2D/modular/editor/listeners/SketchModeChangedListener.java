/*
 * Callback for listeners told when the editor's sketch mode changes, given both the previous and
 * the new mode.
 */
package com.melrivel.viewer2D.modular.editor.listeners;

import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;

public interface SketchModeChangedListener {
    /**
     * Receives the mode that was left (possibly null) and the mode now in use.
     */
    void onModeChanged(EditorSketchMode oldMode, EditorSketchMode newMode);
}
