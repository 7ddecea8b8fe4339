package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DirectPrintOnMatteBlack2DResult;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

public class DigitalPrintOnMatteBlack2DChecker extends AbstractThing2DChecker {

    public DigitalPrintOnMatteBlack2DChecker() {
        super(null);
    }

    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
            //first get the containing face of the graphic.
            Face f = thing2DToCheck.getContainingFace();
            
            //if it has a containing face that is direct printed and
            // the thing to check is a graphic
            if (f != null && thing2DToCheck.getType() == Thing2D.PATH_TYPE.GRAPHIC && f.isDirectColorPrinting(thing2DToCheck.isOnBottom())) {
                //get the metals color name. If that color name is the matteblack one, then add
                // an error subject to the result we are returning and add the result
                // to the design check info we will return.
                String color = f.getMetal().getColorName();

                // Only this exact name, ignoring case, is flagged; any other color name passes.
                // The metal's color name must be non-null.
                if (color.equalsIgnoreCase("Matte Black, Low Gloss, Smooth Epoxy Powder")) {
                    DirectPrintOnMatteBlack2DResult directPrintOnMatteBlack2DResult = new DirectPrintOnMatteBlack2DResult();
                    directPrintOnMatteBlack2DResult.addErrorSubject(thing2DToCheck);
                    designCheckInfo.addResult(directPrintOnMatteBlack2DResult);
                }
            }

        }
    }
}
