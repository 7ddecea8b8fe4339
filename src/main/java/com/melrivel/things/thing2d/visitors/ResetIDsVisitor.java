/*
 * Resets IDs throughout a mixed tree, crossing between 3D and 2D with the same visitor instance:
 * faces lead into their flats, and footprints lead into their assemblies. performOn starts from
 * either a Thing3D or a Thing2D root. A PEM also has its assembly cleared after its ID is reset.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Assembly;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Footprint;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Thing2D;

public class ResetIDsVisitor extends AbstractTopDownThing2DVisitor {

    private ResetIDsVisitor() {
        super(true, false);
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        thing3DToVisit.resetID();
        if (thing3DToVisit instanceof Face) {
            // Descending into the flats here is how the 2D items under a face get reset during a
            // 3D walk.
            visitThing2Ds(((Face) thing3DToVisit).getFlats());
        }
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        thing2DToVisit.resetID();
        if (thing2DToVisit instanceof Footprint) {
            Assembly a = ((Footprint) thing2DToVisit).getAssembly();
            // A footprint without an assembly only has its own ID reset.
            if (a != null) {
                visitThing3Ds(a);
            }
        }
        if (thing2DToVisit instanceof PEM) {
            ((PEM) thing2DToVisit).clearAssembly();
        }
    }

    public static void performOn(Thing3D topLevelThing3D) {
        ResetIDsVisitor visitor = new ResetIDsVisitor();
        visitor.visitThing3Ds(topLevelThing3D);
    }

    public static void performOn(Thing2D topLevelThing2D) {
        ResetIDsVisitor visitor = new ResetIDsVisitor();
        visitor.visitThing2Ds(topLevelThing2D);
    }
}
