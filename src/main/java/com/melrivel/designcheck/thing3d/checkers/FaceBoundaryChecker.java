/*
 * Runs the 2D flats boundary check over one face's flats and merges what it finds into the
 * caller's results.
 */
package com.melrivel.designcheck.thing3d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManager;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckStrategy;
import com.melrivel.designcheck.thing2d.checkers.FaceFlatsBoundaryChecker;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

public class FaceBoundaryChecker extends AbstractThing3DChecker {

    @Override
    public void checkThing3D(Thing3D thing3DToCheck, DesignCheckResults designCheckInfo) {
        if(thing3DToCheck instanceof Face) {
            Face faceToCheck = (Face)thing3DToCheck;
            designCheckInfo.addResults(checkThisFace(faceToCheck));
        }
    }
    
    private DesignCheckResults checkThisFace(Face faceToCheck) {
        DesignCheckResults results;
        // A new manager and strategy are made for each face, so findings from one face never reach
        // the next. The manager holds only the boundary checker, which is given the same flats
        // that are visited afterwards.
        Thing2DDesignCheckManager manager = new Thing2DDesignCheckManager();
        FaceFlatsBoundaryChecker flatsChecker = new FaceFlatsBoundaryChecker(faceToCheck.getFlats(), false); // we don't care about contained
        manager.addCheckerToEndOfList(flatsChecker);
        Thing2DDesignCheckStrategy strategy = new Thing2DDesignCheckStrategy(manager);
        
        // The visit must finish before the results are read from the strategy.
        Thing2DVisitor.visit(strategy, faceToCheck.getFlats());
        results = strategy.getDesignCheckResults();
        return results;
    }
    
}
