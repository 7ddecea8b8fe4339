/*
 * Gives AbstractBoundaryChecker a placement region equal to the root object's axis-aligned
 * rectangle bounds. Placement is therefore judged against that rectangle, not the root's actual
 * outline.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class Thing2DBoundaryChecker extends AbstractBoundaryChecker {

    public Thing2DBoundaryChecker()
    {
        super();
    }
    
    public Thing2DBoundaryChecker(Thing2D rootThing2D, boolean checkTemplateObjects) {
        super(rootThing2D, checkTemplateObjects);
    }
    
    //root area is built from the rectangle bounds of the root
    @Override
    protected Area makeRootAreaForPlacement(){
        
        Rectangle2D r = getRootThing2D().getRectBounds();
        
        // The path visits the four corners and returns to the start. Bounds with x from 0 to 10
        // and y from 0 to 5 give (0,0), (10,0), (10,5), (0,5), then (0,0).
        GeneralPath gp = new GeneralPath();
        gp.moveTo(r.getMinX(), r.getMinY());
        gp.lineTo(r.getMaxX(), r.getMinY());
        gp.lineTo(r.getMaxX(), r.getMaxY());
        gp.lineTo(r.getMinX(), r.getMaxY());
        gp.lineTo(r.getMinX(), r.getMinY());
        
        return new Area(gp);
    }
    
}
