package com.melrivel.things.solids.faces.faceoperations;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.undo.UnCloneable;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is the container that maintains all of the FaceOperations that have been
 * performed on the face.  It also provides convenience methods for modifying the inner
 * list of FaceOperations.
 * <p/>
 * Since this implements the UnCloneable interface, it must implement the methods clone() and
 * unClone(Object Copy) methods.  Refer to those functions for how they operate for this class
 * specifically.
 */
public class FaceOperationsManager implements UnCloneable {
    private Face face;
    /**
     * This list may be the same instance held by another manager, so edits affect every holder.
     */
    private List<FaceOperation> faceOperations;

    /**
     * Gets the Face that these ops are stacked on top of
     *
     * @return
     */
    public Face getFace() {
        return face;
    }

    /**
     * Sets the Face that these ops belong to
     *
     * @param face
     */
    public void setFace(Face face) {
        this.face = face;
    }

    /**
     * Gets the List of all of the FaceOperations in the list
     *
     * @return
     */
    public List<FaceOperation> getFaceOperations() {
        return faceOperations;
    }

    /**
     * Sets the List of FaceOperations that this class will modify
     *
     * @param faceOperations
     */
    public void setFaceOperations(List<FaceOperation> faceOperations) {
        this.faceOperations = faceOperations;
    }

    /**
     * Add a FaceOperation to the end of the existing list of FaceOperations.
     *
     * @param faceOperation the FaceOperation to be added to the end of the list
     */
    public void add(FaceOperation faceOperation) {
        faceOperations.add(faceOperation);
    }

    /**
     * Adds a FaceOperation obejct to the List anywhere.
     *
     * @param idx           the index to add the FaceOperation to the list at
     * @param faceOperation the FaceOperation to add to the list
     */
    public void add(int idx, FaceOperation faceOperation) {
        faceOperations.add(idx, faceOperation);
    }

    /**
     * Add all the given FaceOperations to the end of the existing list of FaceOperations.  The
     * FaceOperations should be in the order that they are performed on the list
     *
     * @param faceOperations the list of FaceOperations to add to the end of the list
     */
    public void addAll(List<FaceOperation> faceOperations) {
        this.faceOperations.addAll(faceOperations);
    }

    /**
     * Removes a FaceOperation at the given index.  If the index is not valid to
     * remove a FaceOperation from, an Exception should be thrown by the ArrayList.
     *
     * @param idx the index to remove the FaceOperation from
     */
    public void remove(int idx) {
        // An int argument selects List.remove(int), which removes by index, not by object.
        faceOperations.remove(idx);
    }

    /**
     * Removes the specific FaceOperation from the list.  If the object can not
     * be found in the list, then nothing will be removed.
     *
     * @param faceOperation
     */
    public void remove(FaceOperation faceOperation) {
        // Matches by equals and removes only the first occurrence.
        faceOperations.remove(faceOperation);
    }

    /**
     * Removes all elements in this list.
     */
    public void clear() {
        faceOperations.clear();
    }

    /**
     * Checks if there are any FaceOperations in this list
     *
     * @return boolean whether there is any FaceOperations
     */
    public boolean isEmpty() {
        return faceOperations.isEmpty();
    }

    /**
     * Does what we expect, gets the ith FaceOperation in the list.
     *
     * @return the FaceOperation
     */
    public FaceOperation get(int idx) {
        return faceOperations.get(idx);
    }

    /**
     * Gets the number of FaceOperations in this list.
     *
     * @return int the number of elements in this list
     */
    public int size() {
        return faceOperations.size();
    }

    /**
     * Default constructor.  Creates an empty list with no parent face.
     */
    public FaceOperationsManager() {
        face = null;
        faceOperations = new ArrayList<FaceOperation>();
    }

    /**
     * face must not be null. If it already has a manager, this one shares that manager's list
     * rather than copying it.
     */
    public FaceOperationsManager(Face face) {
        this.face = face;
        if (face.getFaceOpsManager() != null) {
            faceOperations = face.getFaceOpsManager().getFaceOperations();
        } else {
            faceOperations = new ArrayList<FaceOperation>();
        }
    }

    /**
     * Set the parent face and set it to the given list of FaceOperations.
     *
     * @param face
     * @param faceOperations
     */
    public FaceOperationsManager(Face face, List<FaceOperation> faceOperations) {
        this.face = face;
        // The list is stored as given, not copied.
        this.faceOperations = faceOperations;
    }

    /**
     * Copy constructor that shares the parent Face and the List of FaceOperations
     * of the original object.
     *
     * @param listOfFaceOperations the ListOfFaceOperations object to copy
     */
    public FaceOperationsManager(FaceOperationsManager listOfFaceOperations) {
        if (listOfFaceOperations != null) {
            this.face = listOfFaceOperations.getFace();
            // The list is shared, not copied. A null argument gives an empty list and no face.
            this.faceOperations = listOfFaceOperations.getFaceOperations();
        } else {
            this.face = null;
            this.faceOperations = new ArrayList<FaceOperation>();
        }
    }

    /**
     * Simply implements the Clonable Interface's clone() method.  The returned
     * object copies the reference to the parent Face and holds a new List
     * containing the same FaceOperations.
     *
     * @return an object reference to the clone of this object, it must be cast to a ListOfFaceOperations
     * @throws CloneNotSupportedException can not clone
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone gets a new list holding the same FaceOperation instances, so later adds and
        // removes here do not affect it.
        FaceOperationsManager clonedFaceOperations = new FaceOperationsManager();

        if (face != null) {
            clonedFaceOperations.setFace(face);
        }

        for (FaceOperation faceOperation : faceOperations) {
            clonedFaceOperations.add(faceOperation);
        }
        return clonedFaceOperations;
    }

    /**
     * Implements the UnCloneable interface method unClone(Object copy).  This
     * method allows undos that change the list of FaceOperations performed on
     * the parent Face to take affect.  The parent Face and the List of
     * FaceOperations are restored from the copy.
     *
     * @param copy The object reference to revert this object back to (any changes
     *             done to the List that occurred after this copy was made will be discarded)
     */
    @Override
    public void unClone(Object copy) {
        // The assert runs only with assertions enabled. Otherwise a wrong type fails at the cast.
        assert copy instanceof FaceOperationsManager : "Trying to unclone a ListOfFaceOperations from a non-ListOfFaceOperations";

        FaceOperationsManager listOfFaceOps = (FaceOperationsManager) copy;

        this.face = listOfFaceOps.getFace();
        // This list is cleared and refilled in place so that any other manager sharing it sees the
        // restore. The copy must hold a different list, because clearing a shared list would leave
        // nothing to copy back.
        this.faceOperations.clear();
        for (FaceOperation faceOperation : listOfFaceOps.getFaceOperations()) {
            this.add(faceOperation);
        }

        // rebuild the face's profile from the restored operations
        face.regenerateAdjustedProfile();
    }

    @Override
    public String toString() {
        // An empty or null list yields null, not a string.
        String result = null;

        if (faceOperations != null && !faceOperations.isEmpty()) {
            result = "FaceOperations = [";
            int size = faceOperations.size();
            // Every name except the last is followed by ", ".
            for (int i = 0; i < size - 1; i++) {
                result += faceOperations.get(i).getName() + ", ";
            }
            result += faceOperations.get(size - 1).getName() + "]";
        }
        return result;
    }

}
