/*
 * Reports a graphic-type 2D object whose containing face fails the planar constraint test. The
 * object must also pass the template filter. The test is delegated to
 * GraphicPlanarChecker.getPlanarConstraintError, and only whether it returns null matters here.
 * Objects with no containing face are skipped.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.results.GraphicPlanarConstraints2DResult;
import com.melrivel.designcheck.thing3d.checkers.GraphicPlanarChecker;
import com.melrivel.designcheck.thing3d.results.GraphicPlanarResult;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

public class GraphicPlanarConstraintChecker extends AbstractThing2DChecker{
    
    public GraphicPlanarConstraintChecker(){
        super(null);
    }
    
    
    @Override
    public void checkThing2D(Thing2D thing2DToCheck, DesignCheckResults ret) {
        if(checkTemplateObjects||(!thing2DToCheck.isTemplate())) {
            GraphicPlanarConstraints2DResult dcr = new GraphicPlanarConstraints2DResult();
            Face f = thing2DToCheck.getContainingFace();
            if((f!=null)&&(thing2DToCheck.getType()==Thing2D.PATH_TYPE.GRAPHIC)){
                GraphicPlanarResult dCRR = GraphicPlanarChecker.getPlanarConstraintError(f, thing2DToCheck);
                
                // Any non-null return counts as a failure. The returned object's contents are not
                // used; the result added is the one made above, naming only the checked object.
                if(dCRR != null){
                    dcr.addErrorSubject(thing2DToCheck);
                    ret.addResult(dcr);
                }
            }
        }
    }
}
