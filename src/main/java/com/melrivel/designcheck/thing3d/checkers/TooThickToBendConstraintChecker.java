/*
 * Flags a sheet part whose metal is thicker than 0.1285 and that has at least one bend, unless the
 * material name contains "Copper". Parts that are not sheet parts and parts without metal produce
 * no result. A flagged part yields a TooThickToBendContraintResult naming it; otherwise the method
 * returns null.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.TooThickToBendContraintResult;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Bend;
import com.melrivel.things.visitors.Class3DCollector;

import java.util.List;

public class TooThickToBendConstraintChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if (thing3DToCheck instanceof Part) {
            Part part = (Part) thing3DToCheck;
            if (part.isSheetPart()) {
                designCheckInfo.addResults(checkThisPart(part));
            }
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getCantBendConstraintErrors(part));
        return designCheckResults;
    }

    private DesignCheckResult getCantBendConstraintErrors(Part p) {
        List flexList;
        TooThickToBendContraintResult tooThickToBendContraintResult = new TooThickToBendContraintResult();

        MetalInfo metal = p.getMetal();
        // The comparison is strict, so a thickness of exactly 0.1285 passes, while 0.1875 with any
        // bend is flagged.
        if (metal != null && metal.getThickness() > .1285) { // too thick to bend, see if the part has bends
            // contains is case-sensitive, so a material name that has "copper" only in lower case
            // is not exempt.
            if (!metal.getMaterialName().contains("Copper")) {  // exemption for copper
                flexList = Class3DCollector.getThing3DsByClassIn(true, p, Bend.class, true);
                // One bend is enough to flag the part; further bends change nothing.
                if (flexList.size() > 0) {
                    tooThickToBendContraintResult.addErrorSubject(p);
                    return tooThickToBendContraintResult;
                }
            }
        }
        return null;
    }
}
