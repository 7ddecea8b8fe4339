/*
 * Flags a part with a grained finish whose material is cold rolled steel or galvanneal, returning
 * a result naming the part, or null otherwise.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.GrainedFinishOnWrongMetalResult;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class GrainedFinishOnWrongMetalChecker extends AbstractThing3DChecker{

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Part){
            Part part = (Part)thing3DToCheck;
            designCheckInfo.addResult(checkThisFace(part));
        }
    }

    private DesignCheckResult checkThisFace(Part part) {
        // isGrainedFinish confirms that metal info exists, so getMetal can be dereferenced on the
        // next line. There, "Cold Rolled Steel" must match exactly, case included, while
        // "Galvanneal" matches in any case.
        if((isGrainedFinish(part))){
            if(part.getMetal().getMaterialName().equals("Cold Rolled Steel") || part.getMetal().getMaterialName().equalsIgnoreCase("Galvanneal")){
                GrainedFinishOnWrongMetalResult grainedFinishConstraintResult = new GrainedFinishOnWrongMetalResult();
                grainedFinishConstraintResult.addErrorSubject(part);
                return grainedFinishConstraintResult;
            }
        }
       return null;
    }
    
    private boolean isGrainedFinish(Part part){
        // Unlike the dimensional check, "Grained Finish" must match exactly here, case included.
        return part.getMetal() != null && part.getMetal().getColorName().equals("Grained Finish");
    }
}
