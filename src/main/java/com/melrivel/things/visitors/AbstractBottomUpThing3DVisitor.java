package com.melrivel.things.visitors;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Assembly;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.AbsolutePlace;

/**
 * Type-dependent bottom up traversal.
 * <p>
 * Implement the {@link #visitOneThing3D(com.melrivel.things.Thing3D) } method to take the appropriate action for the traversal. overriding the {@link #visitThing3Ds(com.melrivel.things.Thing3D) } method to change the turnaround
 * point
 *
 */
public abstract class AbstractBottomUpThing3DVisitor {
    
    /**
     * Reference for turnaround point at top of tree.
     */
    protected final Thing root;

    /**
     * Get the Thing3D at the top of this tree.
     *
     * @return the top of the tree
     */
    public Thing getRoot() {
        return root;
    }
    /**
     * Fixed at construction: false unless the two-argument constructor passes true.
     */
    private final boolean applyViewTransforms;
    
    /**
     * Creates a Bottom Up Visitor with the given Thing as the turnaround point.
     *
     * @param thing the reference Thing at the top of the tree.
     */
    public AbstractBottomUpThing3DVisitor(Thing thing) {
        root = thing;
        applyViewTransforms = false;
    }

    /**
     * Creates a Bottom Up Visitor with the given Thing as the turnaround point, with options for applying transforms.
     *
     * @param root the reference Thing at the top of the tree
     * @param applyViewTransforms if true, the root is also visited when it is an Assembly placed by an AbsolutePlace
     */
    public AbstractBottomUpThing3DVisitor(Thing root, boolean applyViewTransforms) {
        this.root = root;
        this.applyViewTransforms = applyViewTransforms;
    }
    
    /**
     * Visits all nodes of type <code>Thing3D</code> from the root of the tree
     * down to the bottomLevelThing3D. Implement the {@link #visitOneThing3D(com.melrivel.things.Thing3D)
     * } to take the appropriate action for the traversal.
     *
     * @param bottomLevelThing3D the child to start at.
     * @throws ObjectNotFoundException if the root isn't found in the chain.
     */
    public void visitThing3Ds(Thing3D bottomLevelThing3D) throws ObjectNotFoundException {
        //if we didn't find the root then we have a problem
        if (bottomLevelThing3D == null) {
            throw new ObjectNotFoundException("Could not find a reference to " + root + " in " + bottomLevelThing3D + " parent tree");
        }
        // A non-existing node, or a null root, stops the walk here without visiting anything at or
        // above this node.
        if(bottomLevelThing3D.isExist() && root != null) {
            // The root is the turnaround point and by default is not visited itself.
            if (!bottomLevelThing3D.equals(root)) {
                visitThing3Ds(bottomLevelThing3D.getParent());
                visitOneThing3D(bottomLevelThing3D);
            } else {
                // Only an Assembly root placed by an AbsolutePlace is visited, and only when
                // applyViewTransforms is set.
                if (applyViewTransforms && bottomLevelThing3D instanceof Assembly && bottomLevelThing3D.getParentConnection() instanceof AbsolutePlace) {
                    //We do want to apply the view transform to this thing
                    visitOneThing3D(bottomLevelThing3D);
                }
            }
        }
    }

    /**
     * Action taken on each visited Thing3D.
     *
     * @param thing3DToVisit the Thing3D being visited
     */
    protected abstract void visitOneThing3D(Thing3D thing3DToVisit);
}
