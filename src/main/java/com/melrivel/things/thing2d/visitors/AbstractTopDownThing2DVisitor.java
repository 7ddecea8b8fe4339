/*
 * Preorder walk over a Thing2D tree, entered directly or from each Face reached by the inherited
 * 3D walk. A thing is visited, its IDs are recorded in visitStack, and then its children are taken
 * from the last attachment to the first. A non-existing thing ends its whole branch. When
 * useMergedFlats is set, a child whose ID is already recorded is not descended into, which keeps a
 * merged thing and the entities inside it from both being walked.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;
import com.melrivel.things.visitors.AbstractTopDownThing3DVisitor;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTopDownThing2DVisitor extends AbstractTopDownThing3DVisitor {

    public boolean isUseMergedFlats() {
        return useMergedFlats;
    }

    /**
     * Only grows: IDs are added without duplicates and never removed, so a visitor reused for a
     * second walk still skips what the first walk recorded.
     */
    protected final List<String> visitStack = new ArrayList<>();

    protected final boolean useMergedFlats;

    /**
     *
     * @param existsOnly should this vistor work on everything, or only Things
     * where isExist is true?
     * @param useMergedFlats should this vistor work on MergedThings2D as one
     * unit (blocks parentage above) or the entities within?
     */
    public AbstractTopDownThing2DVisitor(boolean existsOnly, boolean useMergedFlats) {
        super(existsOnly);
        this.useMergedFlats = useMergedFlats;
    }
    
    public AbstractTopDownThing2DVisitor(boolean existsOnly, boolean useMergedFlats, boolean partOnly) {
        super(existsOnly, partOnly);
        this.useMergedFlats = useMergedFlats;
    }
    
    public void visitThing2Ds(Thing2D topLevelThing2D) {
        if (topLevelThing2D.isExist()) {
            // The visit comes before recording, so a top-level thing is visited even when its ID
            // is already recorded; only descent into children is pruned.
            visitOneThing2D(topLevelThing2D);
            addToVisitStack(topLevelThing2D);

            //visit the children, from last to first
            int idx = topLevelThing2D.getAttachment2Ds().size();
            while (--idx >= 0) {
                Attachment2D attachment2D = topLevelThing2D.getAttachment2Ds().get(idx);
                if (followThisAttachment2D(attachment2D)) {
                    visitThing2Ds(attachment2D.getChild());
                }
            }
        }
    }

    private void addToVisitStack(Thing2D thing2DToVisit) {
        // A merged thing records the IDs of its merge entities instead of its own, e.g. merging A
        // and B adds A and B, so later attachments leading to A or B are skipped.
        if (thing2DToVisit instanceof MergedThing2D) {
            addToVisitStack(((MergedThing2D) thing2DToVisit).getMergeEntities());
        } else {
            addToVisitStack(thing2DToVisit.getID());
        }
    }

    private void addToVisitStack(String id) {
        if (!visitStack.contains(id)) {
            visitStack.add(id);
        }
    }

    private void addToVisitStack(List<String> ids) {
        for (String id : ids) {
            addToVisitStack(id);
        }
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Face) {
            visitThing2Ds(((Face) thing3DToVisit).getFlats());
        }
    }

    protected boolean followThisAttachment2D(Attachment2D attachment2D) {
        if (attachment2D == null) {
            return false;
        }
        Thing2D child = attachment2D.getChild();
        if (child == null) {
            return false;
        } else {
            // Without useMergedFlats every child is followed, so a thing reachable along two paths
            // is visited twice.
            return useMergedFlats ? (!visitStack.contains(child.getID())) : true;
        }
    }

    protected abstract void visitOneThing2D(Thing2D thing2DToVisit);
}
