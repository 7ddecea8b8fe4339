/*
 * Flags a part whose flattened outline is too large. Its shorter side is compared with
 * Constants.MaxSmallDimensionForPart and its longer side with Constants.MaxLargeDimensionForPart.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.FlatedBoundsConstraintResult;
import com.melrivel.space.Bounds3D;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.Constants;

public class FlatenedBoundsContraintChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Part) {
            Part partToCheck = (Part)thing3DToCheck;
            designCheckInfo.addResults(checkThisPart(partToCheck));
        }
    } 
    
    private DesignCheckResults checkThisPart(Part partToCheck) {
        DesignCheckResults checkResults = new DesignCheckResults();
        FlatedBoundsConstraintResult result = new FlatedBoundsConstraintResult();
        Bounds3D bounds = Bounds3D.getFlatBounds(partToCheck);
        
        double w = bounds.getXWidth();
        double h = bounds.getYWidth();
        
        // Orders the sides so that w is the shorter one. For example, X 30 by Y 10 becomes w 10
        // and h 30, so the part's orientation does not affect the test.
        if(w>h)
        {
            double swapper = w;
            w= h;
            h= swapper;
        }
        
        // If either side is over its limit, the result naming the part is added; otherwise the
        // returned collection is empty.
        if(w > Constants.MaxSmallDimensionForPart || h > Constants.MaxLargeDimensionForPart){
            result.addErrorSubject(partToCheck);
            checkResults.addResult(result);
        }
        
        return checkResults;        
    }
}
