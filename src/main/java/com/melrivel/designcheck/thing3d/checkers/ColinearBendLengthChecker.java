/*
 * Checks each bend against length limits in feet. The bend's own length must not exceed 6 feet.
 * When the bend lies on a line with other bends of its part, their combined length must not exceed
 * 6 feet either. Lengths come from the width of the bend's base profile, read as inches. The two
 * tests run independently, so one bend can yield both results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.results.MaxBendLengthResult;
import com.melrivel.designcheck.thing3d.results.MaxColinearBendLengthResult;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.visitors.BendCollector;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class ColinearBendLengthChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof PathBend) {
            PathBend pathBendToCheck = (PathBend)thing3DToCheck;
            
            designCheckInfo.addResults(getDesignErrorsInPathBend(pathBendToCheck));
        }
    }
    
    private DesignCheckResults checkThisAssembly(Assembly rootPartOfAssemblyToCheck) {
        DesignCheckResults results = new DesignCheckResults();
                
        return results;
    }
    
/**
 * gets all of the design flaws for a <b>single</b> path bend
 * @param pathBendToCheck the path bend to check for design flaws
 * @return a collection of all design check warnings / errors
 */
    private List<DesignCheckResult> getDesignErrorsInPathBend(PathBend pathBendToCheck) {
        List<DesignCheckResult> listOfWarningsAndErrors = new ArrayList<>();
        
        // Both tests run before either result is kept; a null result means that limit was met, and
        // it is left out of the list.
        DesignCheckResult result = testLengthAgainstMaximum(pathBendToCheck);
        DesignCheckResult result2 = testCollinearLengthAgainstMaximum(pathBendToCheck);
        if(result != null)
            listOfWarningsAndErrors.add(result);
        if(result2 != null)
            listOfWarningsAndErrors.add(result2);
        return listOfWarningsAndErrors;
    }

    private DesignCheckResult testLengthAgainstMaximum(PathBend pathBendToCheck) {
        DesignCheckResult result = null;
        
        double valueMaximum = 6;
        
        double lengthCheck = getBendLengthInFeet(pathBendToCheck);
        // Example: a base profile 84 wide gives 7 feet, which is above 6, so the bend is marked
        // with a MaxBendLengthResult.
        if(lengthCheck > valueMaximum) {
            result = new MaxBendLengthResult();
            result.addErrorSubject(pathBendToCheck);
        }
        return  result;
    }

    private DesignCheckResult testCollinearLengthAgainstMaximum(PathBend pathBendToCheck) {
        List<PathBend> collinearBendsToCheck = BendCollector.getBendsCollinearTo(pathBendToCheck.getParentPart(), pathBendToCheck);
        double maxLength = 6;
        double lengthCollinear = 0d;
        
        // Example: two collinear bends, each 40 wide, sum to about 6.67 feet and are flagged, even
        // though each one alone passes the single-bend test.
        for(PathBend bend : collinearBendsToCheck) {
            lengthCollinear += getBendLengthInFeet(bend);
        }
        DesignCheckResult result = null;
        // The sum is judged only when the collector returns more than one bend. Only the bend
        // under check is marked, so the other bends on the line are marked only when they are
        // checked themselves.
        if(collinearBendsToCheck.size() > 1) {
            if(lengthCollinear > maxLength) {
                result = new MaxColinearBendLengthResult();
                result.addErrorSubject(pathBendToCheck);
            }
        }
        return result;
    }

    private double getBendLengthInFeet(PathBend pathBendToCheck) {
        
        Rectangle2D.Double rect = pathBendToCheck.getBaseProfile().getRect();
        
        double lengthCheck = rect.width;
        // convert inches to feet
        lengthCheck =lengthCheck/ 12;
        return lengthCheck;
    }
    
}
