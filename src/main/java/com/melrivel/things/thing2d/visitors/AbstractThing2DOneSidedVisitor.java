/*
 * Top-down walk over the flats of faces in which every visit also carries a side flag. For each
 * Face, checkSideOf is asked with true and with false, and each side that passes starts a full
 * walk of the face's flats with that flag. A face can therefore be walked zero, one or two times.
 * Children are taken from the last attachment to the first, and followThisAttachment2D decides
 * which to descend into.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;

public abstract class AbstractThing2DOneSidedVisitor extends AbstractTopDownThing3DVisitor {

    public boolean isUseMergedFlats() {
        return useMergedFlats;
    }

    protected final boolean useMergedFlats;

    public AbstractThing2DOneSidedVisitor(boolean existsOnly, boolean useMergedFlats) {
        super(existsOnly);
        this.useMergedFlats = useMergedFlats;
    }

    /**
     * A non-existing Thing2D skips its whole subtree. The default followThisAttachment2D follows
     * every attachment that has a child.
     */
    public void visitThing2Ds(Thing2D topLevelThing2D, boolean bottomSide) {
        if (topLevelThing2D.isExist()) {
            visitOneThing2D(topLevelThing2D, bottomSide);

            //visit the children, from last to first
            int idx = topLevelThing2D.getAttachment2Ds().size();
            while (--idx >= 0) {
                Attachment2D attachment2D = topLevelThing2D.getAttachment2Ds().get(idx);
                if (followThisAttachment2D(attachment2D)) visitThing2Ds(attachment2D.getChild(), bottomSide);
            }
        }
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        // The flag given to checkSideOf is the same value later passed to visitOneThing2D, so both
        // hooks must read it the same way.
        if (thing3DToVisit instanceof Face) {
            if (checkSideOf(thing3DToVisit,true))
                visitThing2Ds(((Face)thing3DToVisit).getFlats(), true);
            if (checkSideOf(thing3DToVisit,false))
                visitThing2Ds(((Face)thing3DToVisit).getFlats(), false);
        }
    }

    protected abstract boolean checkSideOf(Thing3D id3, boolean flatsFaceUp);

    protected boolean followThisAttachment2D(Attachment2D attachment2D) { return attachment2D.getChild() != null; }

    protected abstract void visitOneThing2D(Thing2D t, boolean onTopSide);
}
