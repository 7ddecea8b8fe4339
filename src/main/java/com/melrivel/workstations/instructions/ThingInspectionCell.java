/*
 * Holds a part-name string and a color for one table cell. toString returns the name, so a table
 * shows the cell as plain text. The same class also carries the quantity text.
 */
package com.melrivel.workstations.instructions;

import java.awt.Color;

public class ThingInspectionCell {
    private String partName;
    private Color cellColor;

    public ThingInspectionCell(String partName, Color cellColor) {
        this.partName = partName;
        this.cellColor = cellColor;
    }

    public String getPartName() {
        return partName;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public Color getCellColor() {
        return cellColor;
    }

    public void setCellColor(Color cellColor) {
        this.cellColor = cellColor;
    }

    public String toString() {
        return partName;
    }

    /**
     * This overloads Object.equals rather than overriding it, and hashCode is not redefined, so
     * hash maps still match these cells by identity.
     */
    public boolean equals(ThingInspectionCell hardwareSelectionCell) {
        return hardwareSelectionCell.cellColor.equals(this.cellColor) && hardwareSelectionCell.partName.equals(this.partName);
    }
}
