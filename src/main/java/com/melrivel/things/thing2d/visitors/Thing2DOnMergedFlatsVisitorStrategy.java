package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.MergedThing2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Remembers the IDs of visited Thing2Ds (and of the entities merged into a
 * MergedThing2D) so that each Thing2D is followed only once.
 */
public class Thing2DOnMergedFlatsVisitorStrategy implements Thing2DVisitorStrategy {
    
    /**
     * Holds each ID once. Lookups scan the list, so their cost grows with the number of IDs
     * recorded.
     */
    protected final List<String> visitStack;

    public Thing2DOnMergedFlatsVisitorStrategy () {
        this.visitStack = new ArrayList<String>();
    }
    
    @Override
    public void actOn(Thing2D thing2DToVisit) {
        addToVisitStack(thing2DToVisit);
    }

    protected void addToVisitStack (Thing2D thing2DToVisit) {
        // A merged node records the IDs of the entities merged into it, not its own. Once the
        // merge is visited, the original pieces are never followed again.
        if (thing2DToVisit instanceof MergedThing2D) {
            addToVisitStack(((MergedThing2D)thing2DToVisit).getMergeEntities());
        } else {
            addToVisitStack(thing2DToVisit.getID());
        }
    }
    
    private void addToVisitStack (String id) {
        if (!visitStack.contains(id)) {
            visitStack.add(id);
        }
    }

    private void addToVisitStack (List<String> ids) {
        for (String id : ids) {
            addToVisitStack(id);
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        /* follow only existing children that we have not seen yet
         in our traversal */
        if (attachment2D == null) return false;
        Thing2D child = attachment2D.getChild();
        if (child == null || !child.isExist()) return false;
        
        return ! visitStack.contains(child.getID());
    }

}
