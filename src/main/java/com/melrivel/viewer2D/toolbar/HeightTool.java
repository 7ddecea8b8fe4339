package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.legacy.Bitmap_V3;
import com.melrivel.things.thing2d.legacy.Rectangle_v6;
import com.melrivel.viewer2D.ViewerPanel;

public class HeightTool extends ValueTool{

    public HeightTool(ViewerPanel parent){
        super(parent,"Height",false,true);
    }

    public HeightTool(ViewerPanel parent, boolean AutoUpdate){
        super(parent,"Height",false,AutoUpdate);
    }

    /**
     * Reads only the first path of the single selected object. Returns NaN for no selection, for
     * several objects, for no paths, or when that path is neither a rectangle nor a bitmap.
     */
    @Override
    public Double getVal() {
        //This is only enabled if the selection contains exactly one rectangle or Bitmap
        //FIXME: Make it so it can handle multiple selections if they are all
        //one type, attached to the top level assembly, and of same height
        if(selectedObject != null && selectedObject.size() == 1
                && selectedObject.get(0).getPaths().size() > 0){
            if(Rectangle_v6.class.isInstance(selectedObject.get(0).getPaths().get(0)))
                return ((Rectangle_v6)selectedObject.get(0).getPaths().get(0)).getHeight().getVal();
            if(Bitmap_V3.class.isInstance(selectedObject.get(0).getPaths().get(0)))
                return ((Bitmap_V3)selectedObject.get(0).getPaths().get(0)).getHeight().getVal();
            
        }
        return Double.NaN;
    }

    /**
     * Value is formula text. A malformed formula is only logged at debug level and nothing reaches
     * the caller.
     */
    @Override
    public void setValStr(String Value){
        if(selectedObject != null && selectedObject.size() == 1){
            try {
                // Only the first path is examined. Paths of any other type are ignored without a
                // log entry.
                if(Rectangle_v6.class.isInstance(selectedObject.get(0).getPaths().get(0)))
                    ((Rectangle_v6)selectedObject.get(0).getPaths().get(0)).setHeight(Value);
                else
                    if(Bitmap_V3.class.isInstance(selectedObject.get(0).getPaths().get(0)))
                        ((Bitmap_V3)selectedObject.get(0).getPaths().get(0)).setHeight(Value);
                
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug","HeightTool","setValStr",ex.getMessage());
            }
        }
    }

}
