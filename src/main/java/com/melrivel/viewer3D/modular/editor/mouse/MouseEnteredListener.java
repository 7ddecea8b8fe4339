/*
 * Callback for the mouse entering, given the position as a double array.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

public interface MouseEnteredListener {

    public abstract void onMouseEntered(double[] point);

}
