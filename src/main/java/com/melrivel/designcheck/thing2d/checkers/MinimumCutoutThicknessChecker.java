/*
 * Reports CUTOUT-type objects whose bounding rectangle, on its shorter side, is smaller than half
 * the metal thickness of rootThing2D. Each offending object gets one result.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.MinimumCutoutThicknessResult;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Rectangle2D;

public class MinimumCutoutThicknessChecker extends AbstractThing2DChecker{
    
    public MinimumCutoutThicknessChecker(){
        
    }
    
    public MinimumCutoutThicknessChecker(Thing2D rootThing2D){
        super(rootThing2D);
    }
    
    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        if((checkTemplateObjects||(!thing2DToCheck.isTemplate()))&&(thing2DToCheck.getType()== Thing2D.PATH_TYPE.CUTOUT)){
            
            // a cutout thinner than half the metal thickness is an error
            
            double metalThickness = 0;
            // With no root or no root metal, the thickness stays 0. The threshold is then 0, which
            // a non-negative minDim never falls below, so no error is reported.
            if((rootThing2D!=null)&&(rootThing2D.getMetal()!=null)){
                metalThickness = rootThing2D.getMetal().getThickness();
            }
            
            Rectangle2D r2d = thing2DToCheck.getRect();

            // Example: a 0.25 by 2.0 cutout on 0.06 metal gives minDim 0.25 against a threshold of
            // 0.03, so it passes. A 0.02 wide slot would fail.
            double minDim = Math.min(r2d.getWidth(), r2d.getHeight());
            
            if(minDim<metalThickness/2.0){
                // The runtime class's simple name goes into the message, so the text names the
                // actual subclass rather than Thing2D.
                String className = thing2DToCheck.getClass().getSimpleName();
                MinimumCutoutThicknessResult r = new MinimumCutoutThicknessResult();
                
                r.setErrorMessage(className + " minimum dimension cannot be less than half the metal thickness: (" + (metalThickness/2.0) + "'').");
                r.addErrorSubject(thing2DToCheck);
                designCheckResults.addResult(r);
            }

        }
    }
    
}
