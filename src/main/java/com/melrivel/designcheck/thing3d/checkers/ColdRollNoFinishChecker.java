/*
 * Flags sheet parts made of cold rolled steel with no finish. Parts that are not sheet parts are
 * skipped. For sheet parts, the single result, or null, is wrapped in a fresh results collection,
 * which is then merged into the caller's results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.ColdRollOnNoFinishResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;

public class ColdRollNoFinishChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Part){
            Part part = (Part) thing3DToCheck;
            if(part.isSheetPart() == true){
                designCheckInfo.addResults(checkThisPart(part));
            }
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults results = new DesignCheckResults();
        results.addResult(getNoFinishConstraintErrors(part));
        return results;
    }

    private ColdRollOnNoFinishResult getNoFinishConstraintErrors(Part part) {
        MetalInfo info = part.getMetal();
        // A part with no metal info is not flagged. The finish name is matched ignoring case,
        // while the material name must equal "Cold Rolled Steel" exactly, case included.
        if(info != null){
            String color = info.getColorName();
            if(color.equalsIgnoreCase("No Finish")){
                String name = info.getMaterialName();
                if(name.equals("Cold Rolled Steel")){
                    ColdRollOnNoFinishResult result = new ColdRollOnNoFinishResult();
                    result.addErrorSubject(part);
                    return result;
                }
            }
        }
        return null;
    }

}
