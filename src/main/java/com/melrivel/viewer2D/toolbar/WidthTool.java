/*
 * Value field for the width of the one selected thing, when its first path is a rectangle or a
 * bitmap; other path types and other selections are ignored. Widths go through ValueTool's unit
 * conversion, so setValStr receives text in inches and getVal's result is shown as inches.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.things.thing2d.legacy.Bitmap_V3;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.viewer2D.ViewerPanel;

public class WidthTool extends ValueTool {

    public WidthTool(ViewerPanel parent) {
        super(parent, "Width", false, true);
    }

    public WidthTool(ViewerPanel parent, boolean autoUpdate) {
        super(parent, "Width", false, autoUpdate);
    }

    //<editor-fold defaultstate="collapsed" desc="Overrider functions for ValueTool">
   
    public Double getVal() {
        if(selectedObject != null && selectedObject.size() == 1) {
            if(selectedObject.get(0).getPaths().size()>0) {
                // Only the first path is checked. A rectangle is tried before a bitmap, and any
                // other path type falls through to NaN.
                if(Rectangle_v6.class.isInstance(selectedObject.get(0).getPaths().get(0))) {
                    return ((Rectangle_v6)selectedObject.get(0).getPaths().get(0)).getWidth().getVal();
                } else if(Bitmap_V3.class.isInstance(selectedObject.get(0).getPaths().get(0))) {
                    return ((Bitmap_V3)selectedObject.get(0).getPaths().get(0)).getWidth().getVal();
                }
            }
        }
        return Double.NaN;
    }

    public void setValStr(String valueStr) {
        if(selectedObject != null && selectedObject.size() == 1) {
            if(selectedObject.get(0).getPaths().size()>0) {
                try {
                    if(Rectangle_v6.class.isInstance(selectedObject.get(0).getPaths().get(0))) {
                        ((Rectangle_v6)selectedObject.get(0).getPaths().get(0)).setWidth(valueStr);
                    } else if(Bitmap_V3.class.isInstance(selectedObject.get(0).getPaths().get(0))) {
                        ((Bitmap_V3)selectedObject.get(0).getPaths().get(0)).setWidth(valueStr);
                    }
                } catch (BadFormulaException ex) {
                    // A bad formula is only printed to standard output, while the other value
                    // tools log it.
                    System.out.println(ex);
                }
            }
        }
    }

    //</editor-fold>
}
