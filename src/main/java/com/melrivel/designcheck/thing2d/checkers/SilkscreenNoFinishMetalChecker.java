/*
 * Flags graphic-type objects on a face that lacks direct color printing for the object's side when
 * the face's metal color name is No Finish. Objects with no containing face, and objects on faces
 * that do print directly, are skipped before the metal is looked at.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.SilkscreenNoFinishMetalCheckerResult;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

public class SilkscreenNoFinishMetalChecker extends AbstractThing2DChecker{

    public SilkscreenNoFinishMetalChecker(){
        super(null);
    }
    
    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if ((checkTemplateObjects || (!thing2DToCheck.isTemplate())) && (thing2DToCheck.getType()==Thing2D.PATH_TYPE.GRAPHIC)) {
            //check if a silkscreened item sits on No Finish metal
            //if so, make an error
            Face face = thing2DToCheck.getContainingFace();
            // The object's isOnBottom value is passed in, so direct printing is checked for the
            // side the object sits on.
            if((face!=null)&&(!face.isDirectColorPrinting(thing2DToCheck.isOnBottom()))){
                
                boolean error = false;
                   
                // The match ignores case, so "no finish" also counts. face.getMetal() and its
                // color name are used without a null test, so the face must have metal with a
                // color name at this point.
                if (face.getMetal().getColorName().equalsIgnoreCase("No Finish")) {
                    error = true;
                }
                
                if (error) {
                    SilkscreenNoFinishMetalCheckerResult r = new SilkscreenNoFinishMetalCheckerResult();
                    r.setErrorMessage("Silkscreening does not look good on unfinished metal. We recommend you either choose a grained finish or a powdercoat if you wish to have silkscreening in your design.");
                    // Reported as ERROR, where the masking check on cold rolled steel only warns.
                    r.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR);
                    r.addErrorSubject(thing2DToCheck);
                    designCheckResults.addResult(r);
                }
            }
        }
    }
    
}
