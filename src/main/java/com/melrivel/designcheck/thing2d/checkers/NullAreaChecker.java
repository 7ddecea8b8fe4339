/*
 * Reports an ERROR for any 2D object whose getAbsoluteArea returns null, other than points and
 * assemblies.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResult;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.NullAreaCheckerResult;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Area;

public class NullAreaChecker extends AbstractThing2DChecker{
    
    public NullAreaChecker()
    {
        super(null);
    }

    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults designCheckResults) {
        // Pt and assembly objects are excluded whatever checkTemplateObjects is set to, and their
        // area is never requested.
        if ((checkTemplateObjects || (!thing2DToCheck.isTemplate())) && !(thing2DToCheck instanceof Pt) && !(thing2DToCheck.isAssembly())) {
            Area a = thing2DToCheck.getAbsoluteArea();
            if(a == null){
                NullAreaCheckerResult r = new NullAreaCheckerResult();
                r.setErrorMessage("Object's area was null");
                r.setErrorType(DesignCheckResult.DESIGN_CHECK_ERROR_TYPE.ERROR);
                r.addErrorSubject(thing2DToCheck);
                designCheckResults.addResult(r);
            }
        }
    }
    
}
