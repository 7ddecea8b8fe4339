/*
 * Records the view-coordinate positions of the non-template 2D children of faces, keyed by child
 * ID. It later moves those children back by converting each stored point through the face's
 * current transform into face coordinates. Calls are paired: store on a Thing3D or Face before its
 * faces change, then restore on the same target afterwards. One map is shared by every face stored
 * and is never cleared.
 */
package com.melrivel.formula.revisions;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.space.FaceToViewCoordinateTransform;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;

import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Thing2DOriginPreserver {

    /**
     * The LinkedHashMap makes restore visit children in storing order; an ID stored twice keeps
     * only the later point.
     */
    private final Map<String, Point2D> thing2DToViewOriginMap;

    public Thing2DOriginPreserver() {
        thing2DToViewOriginMap = new LinkedHashMap<String, Point2D>();
    }

    /**
     * Stores the view coordinates (not the face coordinates) of the children
     * of the given thing's faces.
     * @param thing3D
     */
    public void storeOriginsIn(Thing3D thing3D) {
        if (thing3D instanceof Face) {
            storeOriginsIn((Face) thing3D);
        } else {
            for (Face f : getFacesForStorage(thing3D)) {
                storeOriginsIn(f);
            }
        }
    }

    private List<Face> getFacesForStorage(Thing3D thing3D) {
        // A Part contributes only the faces ThingInterrogator reports for the part itself; any
        // other thing uses getFaces.
        if (thing3D instanceof Part) {
            return ThingInterrogator.getFacesInPartOnly((Part) thing3D);
        } else {
            return ThingInterrogator.getFaces(thing3D);
        }
    }

    /**
     * Stores the view coordinates (not the face coordinates) of the
     * non-template children of the face.
     * @param f
     */
    public void storeOriginsIn(Face f) {
        f.removeAllDerivedChildConnections();
        FaceToViewCoordinateTransform faceTrans = f.getFaceTrans();
        for (Thing2D child : f.getFlats().getChildren()) {
            if (!child.isTemplate()) {
                // The first two entries of getDLocation() are taken as the face x and y.
                double[] loc = child.getAttach2D().getDLocation();
                Point2D point = new Point2D.Double(loc[0], loc[1]);

                if (null != faceTrans) {
                    point = faceTrans.convertPointFromFaceToView(point);
                    thing2DToViewOriginMap.put(child.getID(), point);
                } else {
                    // Without a face transform, the child is logged and not stored, so a later
                    // restore leaves it where it is.
                    Logger.getInstance().addEntry("error", "this should never happen!");
                }
            }
        }
    }

    public void restoreOriginsIn(Thing3D thing3D) {
        if (thing3D instanceof Face) {
            restoreOriginsIn((Face) thing3D);
        } else {
            for (Face f : getFacesForStorage(thing3D)) {
                restoreOriginsIn(f);
            }
        }
    }

    public void restoreOriginsIn(Face f) {
        FaceToViewCoordinateTransform faceTrans = f.getFaceTrans();
        // Every stored entry is tried on this face, including IDs stored from other faces. Those
        // are logged at debug level and skipped, so restoring a multi-face thing logs a line for
        // each face that lacks the child.
        for (Map.Entry<String, Point2D> entry : thing2DToViewOriginMap.entrySet()) {
            Thing2D child = ThingInterrogator.getThing2DWithID(f.getFlats(), entry.getKey());
            if (child == null) {
                Logger.getInstance().addEntry("debug", "missing Thing2D: " + entry.getKey() + " in FaceFlats: " + f.getFlats().getDisplayName());
                continue;
            }
            Point2D point = faceTrans.convertPointFromViewToFace(entry.getValue());
            child.updateLocation(point.getX(), point.getY());
        }
    }
}
