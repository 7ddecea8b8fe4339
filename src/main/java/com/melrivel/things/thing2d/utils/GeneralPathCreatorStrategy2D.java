/*
 * Visitor strategy that appends the transformed outline of each visited Thing2D whose type is in
 * an allowed list into a single even-odd path. Attachments are followed only when their child is
 * non-null and exists. The 3D strategy swaps a face's own path in through setMainPath2D, so that
 * the flats are appended onto it.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitorStrategy;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

class GeneralPathCreatorStrategy2D implements Thing2DVisitorStrategy {

    private GeneralPath mainPath2D;
    private final List<Thing2D.PATH_TYPE> allowablePathTypes;

    public GeneralPathCreatorStrategy2D() {
        // Even-odd winding makes a shape appended inside another outline render as a hole instead
        // of being filled solid.
        mainPath2D = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        allowablePathTypes = new ArrayList<>();
        allowablePathTypes.add(Thing2D.PATH_TYPE.CUTOUT);
    }

    public GeneralPathCreatorStrategy2D(List<Thing2D.PATH_TYPE> allowablePathTypes) {
        mainPath2D = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        // The given list is stored as is; an empty list lets no shape through.
        this.allowablePathTypes = allowablePathTypes;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (hasAllowablePathType(thing2DToVisit)) {
            GeneralPath subPath = thing2DToVisit.getGeneralPath();
            // Each shape is mapped by its own thing's transform before appending. Appending with
            // connect=false keeps it as a separate sub-path rather than joining it to the previous
            // one.
            subPath = (GeneralPath) subPath.createTransformedShape(thing2DToVisit.getTransform());
            mainPath2D.append(subPath, false);
        }
    }

    /**
     * Compares enum identity against each allowed type in turn; duplicate entries in the list
     * change nothing.
     */
    private boolean hasAllowablePathType(Thing2D thing2D) {
        for (Thing2D.PATH_TYPE allowablePathType : allowablePathTypes) {
            if (thing2D.getType() == allowablePathType) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return (null != attachment2D && null != attachment2D.getChild() && attachment2D.getChild().isExist());
    }

    public GeneralPath getMainPath2D() {
        return mainPath2D;
    }

    public void setMainPath2D(GeneralPath mainPath2D) {
        this.mainPath2D = mainPath2D;
    }

    public void clearMainPath2D() {
        mainPath2D = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
    }

}
