/*
 * Value field for the spacing of a LinearArray when it is the only selected thing. The field is
 * not unitless, so ValueTool converts between inches and the display units both when showing
 * getVal and before calling setValStr.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.thing2d.LinearArray;
import com.melrivel.viewer2D.ViewerPanel;

public class SpacingTool extends ValueTool {

    public SpacingTool(ViewerPanel parent) {
        super(parent, "Spacing", false, true);
    }

    public SpacingTool(ViewerPanel parent, boolean AutoUpdate) {
        super(parent, "Spacing", false, AutoUpdate);
    }

    //<editor-fold defaultstate="collapsed" desc="Overrider functions for ValueTool">
   
    public Double getVal() {
        if(selectedObject != null && selectedObject.size() == 1) {
            // Any other single selection gives NaN, and setValStr below ignores it.
            if(LinearArray.class.isInstance(selectedObject.get(0))) {
                return ((LinearArray)selectedObject.get(0)).getSpacing().getVal();
            }
        }
        return Double.NaN;
    }

    public void setValStr(String valueStr) {
        if(selectedObject != null && selectedObject.size() == 1) {
            if(LinearArray.class.isInstance(selectedObject.get(0))) {
                try {
                    ((LinearArray)selectedObject.get(0)).setSpacing(valueStr);
                } catch (BadFormulaException ex) {
                    // A formula that cannot be parsed is only logged at debug level and is not
                    // reported to the caller.
                    Logger.getInstance().addEntry("debug", "SpacingTool", "setValStr", ex.getMessage());
                }
            }
        }
    }

    //</editor-fold>
    
}
