/*
 * Callback for a wheel press, given the position as a double array.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

public interface MouseWheelPressedListener {

    public abstract void onMouseWheelPressed(double[] point);

}
