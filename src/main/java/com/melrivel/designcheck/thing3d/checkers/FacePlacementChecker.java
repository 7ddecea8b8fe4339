/*
 * Runs the 2D placement checks built by Thing2DDesignCheckManagerFactory over one face's flats and
 * merges the findings into the caller's results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckStrategy;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

/**
 * This runs all the design checks available for the contents on the given face
 */
public class FacePlacementChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Face) {
            Face faceToCheck = (Face)thing3DToCheck;
            designCheckInfo.addResults(checkThisFace(faceToCheck));
        }
    }

    private DesignCheckResults checkThisFace(Face faceToCheck) {
        DesignCheckResults results;
        
        // The factory receives the same flats that are visited next. A new strategy is made for
        // each face, so its results hold only this face's findings.
        Thing2DDesignCheckStrategy checkDesignPlacementStrategy = new Thing2DDesignCheckStrategy(Thing2DDesignCheckManagerFactory.createCheckDesignPlacementChecker(faceToCheck.getFlats(), false)); // we don't care about contained
        
        // Results are read only after the visit over all flats has finished.
        Thing2DVisitor.visit(checkDesignPlacementStrategy, faceToCheck.getFlats());
        results = checkDesignPlacementStrategy.getDesignCheckResults(); 
        
        return results;
    }
}
