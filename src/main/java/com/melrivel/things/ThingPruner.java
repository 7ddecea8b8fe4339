/*
 * Trims a 3D thing by walking it with a PathTypePruner visitor set up for the given path type.
 */
package com.melrivel.things;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing3DVisitor;

public class ThingPruner {

    public static void trimPathTypes(Thing3D thing3D, Thing2D.PATH_TYPE pathType) {
        PathTypePruner pathTypePruner = new PathTypePruner(pathType);
        Thing3DVisitor.visit(pathTypePruner, thing3D);
    }
    
    
}
