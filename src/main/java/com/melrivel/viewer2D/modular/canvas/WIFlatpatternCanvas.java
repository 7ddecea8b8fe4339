/*
 * Canvas type kept separate from FlatpatternCanvas so that code can check for it; its constructor
 * only calls FlatpatternCanvas's.
 */
package com.melrivel.viewer2D.modular.canvas;

/**
 * Flat pattern canvas of the work instruction views. It draws like FlatpatternCanvas; the flat
 * pattern background decorator fills the profile only on this kind of canvas.
 */
public class WIFlatpatternCanvas extends FlatpatternCanvas {

    public WIFlatpatternCanvas() {
        super();
    }
}
