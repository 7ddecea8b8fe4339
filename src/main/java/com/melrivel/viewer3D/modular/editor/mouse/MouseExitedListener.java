/*
 * Callback for the mouse exiting, given the position as a double array.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

public interface MouseExitedListener {

    public abstract void onMouseExited(double[] point);

}
