/*
 * Checks that a part with a grained finish has flat dimensions inside a fixed window: the shorter
 * side from 3 to 24 and the longer side from 5 to 72. Parts with no metal info or with another
 * finish yield null. Otherwise the flattened bounds are sorted and tested, and a result naming the
 * part is returned when any limit is broken.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.GrainedFinishDimensionalResult;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.utils.sort.SortByScalarMagnitude;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GrainedFinishDimensionalChecker extends AbstractThing3DChecker {
    
    
    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Part){
            Part part = (Part)thing3DToCheck;
            designCheckInfo.addResults(checkThisPart(part));
        }
    }

    private DesignCheckResults checkThisPart(Part part) {
        DesignCheckResults designCheckResults = new DesignCheckResults();
        designCheckResults.addResult(getGrainedFinishConstraintError(part));
        return designCheckResults;
    }

    private DesignCheckResult getGrainedFinishConstraintError(Part part) {
        MetalInfo info = part.getMetal();
        if(info != null){
            String color = info.getColorName();
            // The finish name is matched ignoring case.
            if(color.equalsIgnoreCase("Grained Finish")){
                return getGrainedFinishedMaxMinError(part);
            }
        }
        return null;
    }
    
    /**
     * determines which (if any) of the design check results 
     * for grained finished parts is applicable
     * @param part the part to check
     * @return    a design check result indicating if the grained finish error should be evoked
     */
    private static DesignCheckResult getGrainedFinishedMaxMinError(Part part) {
        Bounds3D bounds = Bounds3D.getFlatBounds(part);
        Double xWidth = bounds.getXWidth();
        Double yWidth = bounds.getYWidth();
        
        // Putting both widths in a list and sorting it makes the test independent of which axis is
        // the longer one.
        List<Double> extrema = new ArrayList<>();
        extrema.add(xWidth);
        extrema.add(yWidth);
        
        //Sorts the bounds into min and max
        Collections.sort(extrema, new SortByScalarMagnitude());
        double min = extrema.get(0);
        double max = extrema.get(1);
        GrainedFinishDimensionalResult result = null;
        
        
        //Checks min and max against grained finish bounds
        if(ScalarMath.lessThan(min, 3.0)||ScalarMath.lessThan(max, 5.0)){
            result = new GrainedFinishDimensionalResult();
            result.addErrorSubject(part);
            return result;
        }
        // Too large: 20 by 80 fails on the long side and 30 by 40 fails on the short side, while
        // 10 by 40 passes both tests.
        if(ScalarMath.greaterThan(min, 24.0)||ScalarMath.greaterThan(max, 72.0)){
            result = new GrainedFinishDimensionalResult();
            result.addErrorSubject(part);
            return result;
        }
        return null;
    }
    
   
}
