/*
 * Callback run when the editor draws, with a flag for selection rendering.
 */
package com.melrivel.viewer3D.modular.editor.listeners;

import com.melrivel.viewer.rendering.gl.GLInstance;

public interface GLDisplayListener {
    public void onDisplay( GLInstance glInstance, boolean selectionRender );
}
