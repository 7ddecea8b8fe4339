/*
 * Callback for mouse drags, given the pointer position as a double array.
 */
package com.melrivel.viewer3D.modular.editor.mouse;

public interface MouseDraggedListener {

    public abstract void onMouseDragged(double[] point);

}
