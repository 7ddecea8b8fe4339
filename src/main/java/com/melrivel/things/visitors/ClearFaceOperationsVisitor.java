/*
 * Walks existing nodes down from a top-level Thing3D and calls clearFaceOperations on each Face it
 * meets. The constructor is private, so performOn is the only entry point.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;

public class ClearFaceOperationsVisitor extends AbstractTopDownThing3DVisitor {

    private ClearFaceOperationsVisitor(boolean existsOnly) {
        super(existsOnly);
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if(thing3DToVisit instanceof Face) {
            ((Face)thing3DToVisit).clearFaceOperations();
        }
    }

    public static void performOn(Thing3D topLevelThing3D) {
        // With existsOnly true, nodes that do not exist are skipped.
        ClearFaceOperationsVisitor visitor = new ClearFaceOperationsVisitor(true);
        visitor.visitThing3Ds(topLevelThing3D);
    }
}
