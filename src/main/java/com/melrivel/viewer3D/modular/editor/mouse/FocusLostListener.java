/*
 * Single-method callback run when focus is lost; it takes no arguments.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

public interface FocusLostListener {

    public abstract void onFocusLost();

}
