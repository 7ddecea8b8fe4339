/*
 * Implemented by code that must follow the raw mouse position, with no grid snapping applied.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface UnsnappedMouseMovedListener {

    /**
     * Callback for a move, given the position in inches before grid snapping; quietly is true for
     * drags and wheel turns.
     */
    public abstract void onUnsnappedMouseMoved(double[] point, boolean quietly);

}
