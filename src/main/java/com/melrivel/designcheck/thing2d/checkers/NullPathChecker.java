/*
 * Adds an ERROR result when the object passed in is null, using that null as the error subject.
 * Non-null objects produce nothing.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.NullPathCheckerResult;
import com.melrivel.things.thing2d.Thing2D;

public class NullPathChecker extends AbstractThing2DChecker{

    public NullPathChecker(){
        super(null);
    }
    
    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        // There is no template filter here, because isTemplate cannot be called on a null object.
        if(thing2DToCheck==null){
            NullPathCheckerResult r = new NullPathCheckerResult();
            r.setErrorMessage("Object was null");
            r.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR);
            r.addErrorSubject(thing2DToCheck);
            designCheckResults.addResult(r);
        }
    }
    
}
