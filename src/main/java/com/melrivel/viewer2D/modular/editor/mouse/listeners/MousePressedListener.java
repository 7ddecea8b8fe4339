/*
 * Implemented by code that must react to a mouse press in the editor.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MousePressedListener {

    /**
     * Callback for a press, given the snapped position in inches.
     */
    public abstract void onMousePressed(double[] point);

}
