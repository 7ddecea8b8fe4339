/*
 * Frees VBO-related state across a 3D thing tree by running a DeleteVBOsVisitorStrategy through
 * Thing3DVisitor; a null thing is ignored.
 */
package com.melrivel.viewer.rendering;

import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DVisitor;

public class DeleteVBOsVisitor {

    public static void performOn(Thing3D thing3DToCheck) {
        if (thing3DToCheck != null) {
            DeleteVBOsVisitorStrategy strategy = new DeleteVBOsVisitorStrategy();
            Thing3DVisitor.visit(strategy, thing3DToCheck);
        }
    }

}
