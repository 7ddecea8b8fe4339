/*
 * Resolution manager that reads both of its values from the canvas at every call instead of
 * storing them.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.viewer2D.modular.canvas.Canvas;

/**
 * Resolution that follows the canvas zoom: the pixels per inch are the canvas's current viewport
 * scale, so pixel-sized strokes and handles keep their size on screen at any zoom.
 */
public class CanvasScaledDisplayResolution extends DisplayResolutionManager {

    private final Canvas canvas;

    public CanvasScaledDisplayResolution(Canvas canvas) {
        this.canvas = canvas;
    }

    @Override
    public double getPixelsPerInch() {
        // Read live, so a zoom change takes effect at the next conversion without this object
        // being told.
        return canvas.getActualViewportScaleFac();
    }

    /**
     * The scale of the viewport saved when the view was last fitted, before any zoom.
     */
    @Override
    public double getPixelsPerInchUnModified() {
        return canvas.getUnModifiedActualViewportScaleFac();
    }
}
