package com.melrivel.viewer2D.modular.canvas.managers;

/**
 * Resolution with a set number of pixels per inch, for drawing off screen (72 by default).
 */
public class FixedDisplayResolution extends DisplayResolutionManager {

    private final double pixelsPerInch;

    public FixedDisplayResolution(double pixelsPerInch) {
        this.pixelsPerInch = pixelsPerInch;
    }

    @Override
    public double getPixelsPerInch() {
        return pixelsPerInch;
    }

    @Override
    public double getPixelsPerInchUnModified() {
        return pixelsPerInch;
    }
}
