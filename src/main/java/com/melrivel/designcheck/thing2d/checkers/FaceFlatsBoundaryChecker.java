package com.melrivel.designcheck.thing2d.checkers;

import com.melrivel.space.AreaFactory;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.awt.geom.Area;
import java.util.List;

public class FaceFlatsBoundaryChecker extends AbstractBoundaryChecker {

    public FaceFlatsBoundaryChecker() {
        super();
    }

    /**
     * The root must be the face flats whose containing face supplies the boundary area.
     */
    public FaceFlatsBoundaryChecker(FaceFlats rootThing2D, boolean checkTemplateObjects) {
        super(rootThing2D, checkTemplateObjects);
    }

    public FaceFlats getRootThing2D() {
        // The cast throws ClassCastException if the root is not a FaceFlats.
        return (FaceFlats) rootThing2D;
    }
    
    /**
     * @return the area of the containing face, built from its flat segments.
     */
    protected Area makeRootAreaForPlacement() {
        return getFaceArea(getRootThing2D().getContainingFace());
    }

    public static Area getFaceArea(Face f) {
        // Only segments with the FLAT connection type, in face coordinates, outline the area, so
        // any other edge types are left out of the placement region.
        List<PathSegmentAbsolute> segments = f.makeSegmentsInFaceCoords(Connectable.CONNECTION_TYPE.FLAT);
        // Being static, getFaceArea can compute a face's area without a checker instance.
        return AreaFactory.makeArea(segments);
    }    
}
