/*
 * Single-method callback run when focus is gained; it takes no arguments.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

public interface FocusGainedListener {

    public abstract void onFocusGained();

}
