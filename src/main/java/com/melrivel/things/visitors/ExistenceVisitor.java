package com.melrivel.things.visitors;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;

import java.util.List;
import java.util.Set;

/**
 * Walks from a Thing3D up through getParent() until it meets stopReference. exists starts true and
 * turns false once any visited thing, or its parent connection, is marked non-existent. The stop
 * reference itself is never checked.
 */
public class ExistenceVisitor {

    private final Thing stopReference;
    private boolean exists;

    public boolean isExists() {
        return exists;
    }


    public ExistenceVisitor(Thing stopReference) {
        this.stopReference = stopReference;
        exists = true;
    }


    private void visitThing3Ds(Thing3D bottomLevelThing3D) throws ObjectNotFoundException {
        if (!exists) {
            return;    // we have determined that a parentConnection has been deleted, so no need to check any more
        }

        // Running off the top of the tree means stopReference was never an ancestor.
        if (bottomLevelThing3D == null) {
            throw new ObjectNotFoundException("Could not find a reference to " + stopReference + " in " + bottomLevelThing3D + " parent tree");
        }

        // A null stopReference ends the walk at once, so exists stays true without any check.
        if (stopReference == null || bottomLevelThing3D.equals(stopReference)) {
            return;
        }
        else {
            visitOneThing3D(bottomLevelThing3D);
            visitThing3Ds(bottomLevelThing3D.getParent());  // recurse to the next higher level in the tree
            return;
        }
    }

    // visitOneThing3D(thing3DToVisit) determines if the parentconnection is marked non-existent
    // because if a parentconnection is marked non-existent then a child above it cannot be connected to it's parent (i.e. be "existant")
    private void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit.isExist() && thing3DToVisit.getParentConnection().isExist()) {
        }
        else {
            exists = false;
        }
    }


    /**
     * Checks the chain from thing3D up to, but not including, its parent assembly.
     */
    public static boolean doesThing3DExist(Thing3D thing3D) throws ObjectNotFoundException {
        ExistenceVisitor eyeSeeYou = new ExistenceVisitor(thing3D.getParentAssembly());  // sets stopReference
        eyeSeeYou.visitThing3Ds(thing3D);  // initiate a chaser from thing3D's parentring parentconnection up to the stopReference     
        return eyeSeeYou.isExists();
    }

    /**
     * Returns the first element in list order that exists. Returns null for an empty list or when
     * none exists. An ObjectNotFoundException from any element ends the search.
     */
    public static Thing3D getExistingThing3DFromList(List<? extends Thing3D> thing3ds) throws ObjectNotFoundException {
        Thing3D existingThing3D = null;
        for (Thing3D thing3D : thing3ds) {
            if (doesThing3DExist(thing3D)) {
                existingThing3D = thing3D;
                break;
            }
        }

        return existingThing3D;
    }

    /**
     * Same as the list version. Which element is returned depends on the set's iteration order.
     */
    public static Thing3D getExistingThing3DFromList(Set<? extends Thing3D> thing3ds) throws ObjectNotFoundException {
        Thing3D existingThing3D = null;
        for (Thing3D thing3D : thing3ds) {
            if (doesThing3DExist(thing3D)) {
                existingThing3D = thing3D;
                break;
            }
        }

        return existingThing3D;
    }
}
