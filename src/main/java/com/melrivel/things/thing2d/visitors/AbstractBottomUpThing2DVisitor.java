/*
 * Climbs from a Thing2D through its attachment parents toward root and visits on the way back, so
 * ancestors are visited before descendants and root itself is not visited. Reaching a null parent
 * before root throws ObjectNotFoundException. A non-existing thing, or one without an attachment,
 * ends the walk silently. A FaceFlats is visited and then hands over to the 3D walk through its
 * containing face.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.AbstractBottomUpThing3DVisitor;

public abstract class AbstractBottomUpThing2DVisitor extends AbstractBottomUpThing3DVisitor {

    public AbstractBottomUpThing2DVisitor(Thing root) {
        super(root);
    }

    public AbstractBottomUpThing2DVisitor(Thing root, boolean applyViewTransforms) {
        super(root, applyViewTransforms);
    }

    public void visitThing2Ds(Thing2D bottomLevelThing2D) throws ObjectNotFoundException {
        if (bottomLevelThing2D == null) throw new ObjectNotFoundException("Could not find a reference to " + root + " in " + bottomLevelThing2D + " parent tree");
        else if (bottomLevelThing2D.isExist() && !bottomLevelThing2D.equals(root)) {
            // For a FaceFlats the order is reversed: the flats are visited before the 3D walk from
            // its face.
            if (bottomLevelThing2D instanceof FaceFlats) {
                visitOneThing2D(bottomLevelThing2D);
                if (bottomLevelThing2D.getContainingFace() != null) visitThing3Ds(bottomLevelThing2D.getContainingFace());
            } else {
                //visit the parents first, then this Thing2D
                Attachment2D attachment2D = bottomLevelThing2D.getAttach2D();
                if (attachment2D != null) {
                    visitThing2Ds(attachment2D.getParent());
                    visitOneThing2D(bottomLevelThing2D);
                }
            }
        }
    }

    protected abstract void visitOneThing2D(Thing2D thing2DToVisit) throws ObjectNotFoundException;
}
