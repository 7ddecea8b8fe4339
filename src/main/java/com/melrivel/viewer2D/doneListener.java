package com.melrivel.viewer2D;

/**
 * Implemented by the windows hosting a ViewerPanel, which dispose themselves when OnComplete is
 * called.
 */
public interface doneListener {
    // Custom event is handled here.
    void OnComplete();
}
