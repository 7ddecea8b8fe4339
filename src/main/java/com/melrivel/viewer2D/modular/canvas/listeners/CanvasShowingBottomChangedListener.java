/*
 * Callback for listeners told when a canvas flips between showing its top and its bottom.
 */
package com.melrivel.viewer2D.modular.canvas.listeners;

public interface CanvasShowingBottomChangedListener {
    /**
     * True when the canvas now shows the bottom side.
     */
    void onShowingBottomChanged(boolean showingBottom);
}
