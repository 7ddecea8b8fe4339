/*
 * Value tool for the radius of one selected circle or ellipse, taken from the object's first path.
 * The label given at construction, kept in radiusName, also chooses which ellipse radius the tool
 * handles: "RadiusX" or "RadiusY" in any case picks X or Y, while a circle ignores it. Reads
 * return NaN when no matching shape and label apply, and writes then change nothing.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.legacy.Circle_v6;
import com.melrivel.things.thing2d.legacy.Ellipse_v6;
import com.melrivel.viewer2D.ViewerPanel;

public class RadiusTool extends ValueTool{

    /**
     * Matched case-insensitively against "radiusx" and "radiusy"; any other name makes the tool
     * read NaN for ellipses and ignore writes to them.
     */
    private String radiusName;

    public RadiusTool(ViewerPanel parent){
        super(parent,"Radius",false,true);
        radiusName = "Radius";
    }

    public RadiusTool(ViewerPanel parent, String str){
        super(parent,str,false,true);
        radiusName = str;
    }

    public RadiusTool(ViewerPanel parent, boolean AutoUpdate){
        super(parent,"Radius",false,AutoUpdate);
        radiusName = "Radius";
    }

    public RadiusTool(ViewerPanel parent, String str, boolean AutoUpdate){
        super(parent,str,false,AutoUpdate);
        radiusName = str;
    }

    @Override
    public Double getVal() {
        //This is only enabled if the selection contains exactly one circle or ellipse
        if (selectedObject != null && selectedObject.size() == 1
                && selectedObject.get(0).getPaths().size() > 0) {
            // Circle is tested first, so a circle always uses its single radius whatever the
            // label.
            if (Circle_v6.class.isInstance(selectedObject.get(0).getPaths().get(0))) {
                return ((Circle_v6) selectedObject.get(0).getPaths().get(0)).getRadius().getVal();
            } else if (Ellipse_v6.class.isInstance(selectedObject.get(0).getPaths().get(0))
                    && this.radiusName.equalsIgnoreCase("radiusx")) {
                return ((Ellipse_v6) selectedObject.get(0).getPaths().get(0)).getRadiusX().getVal();
            } else if (Ellipse_v6.class.isInstance(selectedObject.get(0).getPaths().get(0))
                    && this.radiusName.equalsIgnoreCase("radiusy")) {
                // A tool built with "RadiusY" on an ellipse fails the circle and "radiusx" tests
                // and lands here, returning the Y radius.
                return ((Ellipse_v6) selectedObject.get(0).getPaths().get(0)).getRadiusY().getVal();
            }

        }
        return Double.NaN;
    }

    @Override
    public void setValStr(String Value1){
        // Mirrors getVal's dispatch, circle first and then the ellipse radius picked by
        // radiusName; other shapes are left untouched.
        if(selectedObject != null && selectedObject.size() == 1){
            try {
                if(Circle_v6.class.isInstance(selectedObject.get(0).getPaths().get(0)))
                    ((Circle_v6)selectedObject.get(0).getPaths().get(0)).getRadius().setValStr(Value1);
                else
                    if(Ellipse_v6.class.isInstance(selectedObject.get(0).getPaths().get(0))
                            && this.radiusName.equalsIgnoreCase("radiusx"))
                        ((Ellipse_v6)selectedObject.get(0).getPaths().get(0)).getRadiusX().setValStr(Value1);
                    else if(Ellipse_v6.class.isInstance(selectedObject.get(0).getPaths().get(0))
                            && this.radiusName.equalsIgnoreCase("radiusy"))
                        ((Ellipse_v6)selectedObject.get(0).getPaths().get(0)).getRadiusY().setValStr(Value1);
            } catch (BadFormulaException ex) {
                // A rejected formula is caught and logged at debug level, and the method returns
                // normally.
                Logger.getInstance().addEntry("debug","RadiusTool","setValStr",ex.getMessage());
            }
        }
    }

}
