/*
 * Holds a vertex's six position and normal values and its colour. The constructor keeps the
 * caller's arrays and the getters return them, so a change on either side shows on the other.
 */
package com.melrivel.viewer.rendering.gl.test;

/**
 * One vertex of a test VBO scene: position and normal in a six-entry array, and an RGB colour.
 */
public class VBOVert {

    private final double[] vert;
    private final float[] rgbColor;

    /**
     * @param vert x, y, z of the position then x, y, z of the normal
     * @param rgbColor red, green and blue, each 0 to 1
     */
    public VBOVert(double[] vert, float[] rgbColor) {
        this.vert = vert;
        this.rgbColor = rgbColor;
    }

    public double[] getVert() {
        return vert;
    }

    public float[] getRGBColor() {
        return rgbColor;
    }
}
