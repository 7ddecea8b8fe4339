/*
 * Separate canvas type whose constructor only calls WIFlatpatternCanvas's and adds no behaviour.
 */
package com.melrivel.viewer2D.modular.canvas;

/**
 * Canvas of the editor that picks the bends of unbent views. It draws like WIFlatpatternCanvas.
 */
public class UnBentViewCreationCanvas extends WIFlatpatternCanvas {

    public UnBentViewCreationCanvas() {
        super();
    }
}
