/*
 * Converts lengths between pixels and inches by dividing or multiplying by a pixels-per-inch rate
 * that subclasses supply. The rate comes in two variants, the modified one and the unmodified one.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

/**
 * Manages everything to do with resolution of the viewer2D
 * 
 * 
 */
public abstract class DisplayResolutionManager {

    public DisplayResolutionManager() {
    }

    public abstract double getPixelsPerInch();

    public abstract double getPixelsPerInchUnModified();

    /**
     * Divides by the modified rate, so 48 pixels at 96 pixels per inch gives 0.5 inches. A zero
     * rate gives infinity or NaN under double arithmetic.
     */
    public double fromPixelsToInches(double pixels) {
        return pixels / getPixelsPerInch();
    }

    public double fromPixelsToInchesUnModified(double pixels) {
        return pixels / getPixelsPerInchUnModified();
    }

    public double fromInchesToPixels(double inches) {
        return inches * getPixelsPerInch();
    }

    public double fromInchesToPixelsUnModified(double inches) {
        return inches * getPixelsPerInchUnModified();
    }

}
