/*
 * Callback for mouse moves, given a point and whether shift is held.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

public interface MouseMovedListener {

    public abstract void onMouseMoved(double[] point, boolean shiftDown);

}
