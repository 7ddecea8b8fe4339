/*
 * Supplies the placement area for boundary checks on a flatpattern from its profile path.
 */
package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;

import java.awt.geom.Area;

public class FlatpatternBoundaryChecker extends AbstractBoundaryChecker {

    public FlatpatternBoundaryChecker() {
        super();
    }

    public FlatpatternBoundaryChecker(FlatpatternThing2D rootThing2D, boolean checkTemplateObjects) {
        super(rootThing2D, checkTemplateObjects);
    }

    public FlatpatternThing2D getRootThing2D() {
        // The cast throws ClassCastException if the root is not a FlatpatternThing2D.
        return (FlatpatternThing2D) rootThing2D;
    }

    /**
     * @return the area of the flatpattern's profile, or an empty area if it has no profile.
     */
    protected Area makeRootAreaForPlacement() {
        CompositePath profile = getRootThing2D().getProfile();
        // With no profile, the empty Area encloses no region, so nothing can fall inside it.
        if (profile != null) {
            return (profile.getAbsoluteArea());
        } else {
            return new Area();
        }
    }
}
