/*
 * Tool for the Y coordinate of the attachment location of one selected object: getVal reads it as
 * a number, setValStr writes a formula string into it and then refreshes the viewer.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.viewer2D.ViewerPanel;

public class OriginYTool extends ValueTool{

    public OriginYTool(ViewerPanel parent){
        super(parent,"Origin(Y)",false,true);
    }

    public OriginYTool(ViewerPanel parent, String str){
        super(parent,str,false,true);
    }

    public OriginYTool(ViewerPanel parent, boolean AutoUpdate){
        super(parent,"Origin(Y)",false,AutoUpdate);
    }

    public OriginYTool(ViewerPanel parent, String str, boolean AutoUpdate){
        super(parent,str,false,AutoUpdate);
    }

    @Override
    public Double getVal(){
        // No selection, several selected objects, or an object without an attachment all yield
        // NaN.
        if(selectedObject != null && selectedObject.size() == 1
                && selectedObject.get(0).getAttach2D() != null)
            return selectedObject.get(0).getAttach2D().getLocation().getY().getVal();
        else
            return Double.NaN;
    }

    @Override
    public void setValStr(String Value1){
        if(selectedObject != null && selectedObject.size() == 1
                && selectedObject.get(0).getAttach2D() != null){
            ValuePoint2D loc = selectedObject.get(0).getAttach2D().getLocation();
            try {
                // The string goes through the Y value's own formula handling, which throws
                // BadFormulaException when it is rejected.
                loc.getY().setValStr(Value1);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug",
                        "OriginYTool", "setValStr", ex.getMessage());
            }
            // Refresh runs even after a bad formula, because the exception is caught above.
            parentViewerPanel.refresh();
        }
    }


}
