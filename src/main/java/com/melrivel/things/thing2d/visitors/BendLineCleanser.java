/*
 * Removes each existing BendLine found in a Thing2D tree, or in the flats of the faces reached
 * from a Thing3D, by detaching it from its parent as the top-down walk visits it.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.BendLine;

public class BendLineCleanser extends AbstractTopDownThing2DVisitor {

    public BendLineCleanser() {
        super(true, false);
    }
    
    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        if (thing2DToVisit instanceof BendLine) thing2DToVisit.removeFromParent();
    }
    
    public static void cleanse(Thing3D thing3DToVisit) {
        BendLineCleanser cleanser = new BendLineCleanser();
        cleanser.visitThing3Ds(thing3DToVisit);
    }

    public static void cleanse(Thing2D thing2DToVisit) {
        BendLineCleanser cleanser = new BendLineCleanser();
        cleanser.visitThing2Ds(thing2DToVisit);
    }
}
