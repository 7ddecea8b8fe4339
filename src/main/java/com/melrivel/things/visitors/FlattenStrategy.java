package com.melrivel.things.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;

/**
 * Sets every reached thing flat or unflat. Only existing, non-virtual connections are followed, so
 * deleted or virtual children keep their state.
 */
public class FlattenStrategy implements Thing3DVisitorStrategy {

    /**
     * True if we want the bends and faces to be flat
     */
    private boolean flatten;
    
    public FlattenStrategy(boolean flatten) {
        this.flatten = flatten;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        // depth is ignored; every reached thing gets the same state.
        thing3DToVisit.setFlat(flatten);
    }

    /**
     * We traverse every connection in the part except for those that are virtual.
     * This means that we don't apply the state to virtual children but it is applied
     * to real children.
     *
     * For the top node we will affect all children
     *
     * @param connection        next connection we are deciding to visit
     * @return true if the state should be passed to the connection
     */
    @Override
    public boolean followThisConnection(Connectable connection) {
        return connection.isExist() && !connection.isVirtual();
    }

    /**
     * True if we want the bends and faces to be flat
     * 
     * @return true if we want the bends and faces to be flat
     */
    public boolean isFlatten() {
        return flatten;
    }

    /**
     * True if we want the bends and faces to be flat
     * 
     * @param flatten the flatten to set
     */
    public void setFlatten(boolean flatten) {
        this.flatten = flatten;
    }
   
}
