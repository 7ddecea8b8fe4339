/*
 * Warns when a masked 2D object's metal has a material name starting with Cold Rolled Steel,
 * adding one WARNING-level result that names that object.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.HasMaskingCheckerResult;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;

public class HasMaskingChecker extends AbstractThing2DChecker{
    
    public HasMaskingChecker(){
        super(null);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if((checkTemplateObjects)||(!thing2DToCheck.isTemplate())){

            // The masking test runs first, so getMetal is only read for masked objects.
            if(ThingInterrogator.hasMasking(thing2DToCheck)){
                MetalInfo metal = thing2DToCheck.getMetal();
                // Objects without metal info are skipped, so a missing material never produces a
                // warning. The starts-with match is case-sensitive, so "cold rolled steel" would
                // not match.
                if(metal!=null){
                    //does a starts with check so that "Cold Rolled Steel 18ga" will be caught
                    if(metal.getMaterialName().startsWith("Cold Rolled Steel")){
                        HasMaskingCheckerResult r = new HasMaskingCheckerResult();
                        r.setErrorMessage("Masking will rust on Cold Rolled Steel.");
                        r.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.WARNING);
                        r.addErrorSubject(thing2DToCheck);
                        designCheckResults.addResult(r);
                    }
                }
            }
        }
    }
    
}
