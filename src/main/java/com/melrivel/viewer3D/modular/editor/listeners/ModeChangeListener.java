/*
 * Callback receiving the newly active editor mode after a mode switch.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

public interface ModeChangeListener {
    public void onModeChange( Editor3DMode newMode );
}
