/*
 * Reports a graphic on a direct-color-printed face when the printer dimensional constraints for
 * that face and graphic yield an error. The check goes through a chain of gates (template flag,
 * containing face, GRAPHIC type, printing on the side the graphic sits on, a parent part) before
 * the static constraint lookup is consulted.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.DigitalPrintDimensionalConstraints2DResult;
import com.melrivel.designcheck.thing3d.checkers.DirectPrintDimensionalConstraintsChecker;
import com.melrivel.designcheck.thing3d.results.DirectDimensionalResult;
import com.melrivel.things.Part;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

public class DigitalPrintDimensionalConstraint2DChecker extends AbstractThing2DChecker {

    public DigitalPrintDimensionalConstraint2DChecker() {
        super(null);
    }

    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckInfo) {
        if (checkTemplateObjects || !thing2DToCheck.isTemplate()) {
            //make a result.
            DigitalPrintDimensionalConstraints2DResult graphicCheckerResult = new DigitalPrintDimensionalConstraints2DResult();

            //get its containing face
            Face f = thing2DToCheck.getContainingFace();
            //if it is a graphic and the containing face is direct printed
            if (f != null && thing2DToCheck.getType() == Thing2D.PATH_TYPE.GRAPHIC && f.isDirectColorPrinting(thing2DToCheck.isOnBottom()))
            {
                //make sure it has a parent part
                Part p = f.getParentPart();
                // A face without a parent part produces no result, so the constraint lookup only
                // runs for faces attached to a part.
                if (p != null) {
                    DirectDimensionalResult designCheckResults = DirectPrintDimensionalConstraintsChecker.getPrinterConstraintErrors(f, thing2DToCheck);
                    // Only whether the returned value is null matters: a non-null value counts as
                    // a failure, and its contents are not carried into the 2D result, which names
                    // only the graphic.
                    if (designCheckResults != null) {
                        graphicCheckerResult.addErrorSubject(thing2DToCheck);
                        designCheckInfo.addResult(graphicCheckerResult);
                    }
                }
            }
        }
    }
}
