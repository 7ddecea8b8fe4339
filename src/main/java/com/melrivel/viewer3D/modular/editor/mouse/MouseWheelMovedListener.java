/*
 * Callback for wheel motion, given an int rotation and a point array.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

public interface MouseWheelMovedListener {

    public abstract void onMouseWheelMoved(int rotation, double[] point);

}
