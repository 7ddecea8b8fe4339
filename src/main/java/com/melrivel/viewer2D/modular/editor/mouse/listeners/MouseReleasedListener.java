/*
 * Implemented by code that must react to a mouse release in the editor.
 */
package com.melrivel.viewer2D.modular.editor.mouse.listeners;

public interface MouseReleasedListener {

    /**
     * Callback for a release, given the snapped position in inches.
     */
    public abstract void onMouseReleased(double[] point);

}
