/*
 * Shows and edits the rotation of the one selected thing through its 2D attachment, as a unitless
 * value field. ValueTool's refresh reads getVal and prints it with one decimal, so 45 shows as
 * "45.0". On commit the typed text goes straight to setValStr, with no unit conversion.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.viewer2D.ViewerPanel;

public class RotateTool extends ValueTool {
    
    public RotateTool(ViewerPanel parent) {
        super(parent, "Rotation", true, true);
    }

    public RotateTool(ViewerPanel parent, boolean AutoUpdate) {
        super(parent, "Rotation", true, AutoUpdate);
    }

    //<editor-fold defaultstate="collapsed" desc="Overrider functions for ValueTool">
   
    public Double getVal() {
        // With no selection, more than one selected thing, or no attachment, this returns NaN, and
        // the refresh then prints "NaN".
        if(selectedObject != null && selectedObject.size() == 1) {
            if(selectedObject.get(0).getAttach2D() != null) {
                return selectedObject.get(0).getAttach2D().getDRotCCW();
            }
        }
        return Double.NaN;
    }

    public void setValStr(String valueStr) {
        if(selectedObject != null && selectedObject.size() == 1) {
            if(selectedObject.get(0).getAttach2D() != null) {
                Value rot = selectedObject.get(0).getAttach2D().getRotCCW();
                try {
                    rot.setValStr(valueStr);
                } catch(BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "RotateTool", "setValStr", "BadFormula:"+ex.getMessage());
                }
            }
        }
    }

    //</editor-fold>
}
