/*
 * Holds one fixed tapped thread choice. The values are set once in the constructor and only read
 * after that.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.tappedHole;

/**
 * One entry of the tapped thread choices: a screw size with its tap drill size and major diameter
 * in inches. The thread combo box shows the screw size.
 */
public class TappedHoleModel {

    private final String screwSize;
    private final double tapDrillSize;
    private final double majorDiameter;
    /**
     * Stored and returned by isMetricModel; nothing in this class uses it.
     */
    private final boolean metric;

    public TappedHoleModel(String screwSize, double tapDrillSize, double majorDiameter, boolean metric) {
        this.screwSize = screwSize;
        this.tapDrillSize = tapDrillSize;
        this.majorDiameter = majorDiameter;
        this.metric = metric;
    }

    public String getScrewSizeModel() {
        return screwSize;
    }

    public double getTapDrillSizeModel() {
        return tapDrillSize;
    }

    public double getMajorDiameterModel() {
        return majorDiameter;
    }

    public boolean isMetricModel() {
        return metric;
    }

    /**
     * equals is not overridden, so two entries with the same screw size are still different items
     * to a list model.
     */
    @Override
    public String toString() {
        return screwSize;
    }
}
