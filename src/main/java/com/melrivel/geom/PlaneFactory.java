/*
 * Builds Plane objects for a Thing3D, either in the thing's own frame or expressed in a reference
 * object's frame. The relative version maps the local origin with CoordinateChangeFactory.ascend
 * and a local ±z normal with ascendOrientation, both using the AS_IS connection type and the
 * caller's assembly-view flag.
 */
package com.melrivel.geom;

import com.melrivel.space.CoordinateChangeFactory;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

public class PlaneFactory {

    public static Plane getPlaneForThing3D(Thing3D thing3D, boolean onBottom) {
        return new Plane(new double[]{0, 0, 0}, thing3D.getNormalVector(onBottom));
    }

    public static Plane getRelativePlaneForThing3D(Thing3D thing3D, Thing3D reference, boolean onBottom,
            boolean relativeToAssemblyView) {
        double[] origin = CoordinateChangeFactory.ascend(new double[]{0, 0, 0}, thing3D, reference, Connectable.CONNECTION_TYPE.AS_IS,
                relativeToAssemblyView);
        double[] normal = getRelativeNormalForThing3D(thing3D, reference, onBottom, relativeToAssemblyView);
        return new Plane(origin, normal);
    }

    private static double[] getRelativeNormalForThing3D(Thing3D thing3D, Thing3D reference, boolean onBottom,
            boolean relativeToAssemblyView) {
        // The bottom face uses −z and the top face +z before the change of frame.
        double[] normal = (onBottom) ? new double[]{0, 0, -1} : new double[]{0, 0, 1};
        return CoordinateChangeFactory.ascendOrientation(normal, thing3D, reference, Connectable.CONNECTION_TYPE.AS_IS,
                relativeToAssemblyView);
    }
}
