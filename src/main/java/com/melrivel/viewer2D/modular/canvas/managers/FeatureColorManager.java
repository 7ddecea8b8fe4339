/*
 * Holds one background colour and works out the feature colours from it on each request. Changing
 * the background with setBackgroundColor therefore changes later answers at once. The copy
 * constructor and copy give a separate manager that starts with the same background Color.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import java.awt.Color;

/**
 * Picks the colours of the selection outline and the anchor marker so that they stay visible on
 * the canvas background.
 */
public class FeatureColorManager {

    public enum FEATURE_TYPE {
        ANCHOR,
        SELECTION
    }

    private Color backgroundColor;

    public FeatureColorManager(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public FeatureColorManager(FeatureColorManager other) {
        this.backgroundColor = other.backgroundColor;
    }

    public FeatureColorManager copy() {
        return new FeatureColorManager(this);
    }

    /**
     * The anchor is red, dark red on a strongly red background. The selection is white, dark grey
     * on a light background (every channel at least 150).
     */
    public Color getFeatureColor(FEATURE_TYPE type) {
        switch (type) {
            case ANCHOR:
                // Example: a background of (200, 30, 30) passes all three tests and gets dark red;
                // (200, 60, 30) fails the green test and gets plain red.
                if (backgroundColor.getRed() > 150 && backgroundColor.getBlue() < 50 && backgroundColor.getGreen() < 50) {
                    return new Color(120, 0, 0);
                } else {
                    return new Color(255, 0, 0);
                }
            case SELECTION:
                if (backgroundColor.getRed() >= 150 && backgroundColor.getBlue() >= 150 && backgroundColor.getGreen() >= 150) {
                    return new Color(80, 80, 80);
                } else {
                    return Color.white;
                }
            // Reached only if a FEATURE_TYPE value has no case here; both current values return
            // above.
            default:
                return null;
        }
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
