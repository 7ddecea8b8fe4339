/*
 * Gathers every Thing2D whose ID, class and visibility all match. actOn tests each visited item
 * with the three checks and adds matches once to one list, and the walk follows only attachments
 * whose child exists.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer.utils.visibility.Visibility;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @param <T> The class of object to retrieve. If class is not supplied, it will return any class
 */
public class Thing2DByIDClassAndVisibilityRetrieverStrategy<T extends Thing2D> implements Thing2DVisitorStrategy {

    /**
     * Kept free of duplicates by the contains check, which uses equals.
     */
    private final List<T> thing2DsWithIDClassNVisibility = new ArrayList<T>();
    private final String idToFind;
    /**
     * May be null, in which case any class matches.
     */
    private final Class<T> classToFind;
    private final Visibility visibilityToFind;

    public Thing2DByIDClassAndVisibilityRetrieverStrategy(String idToFind, Class<T> classToFind, Visibility visibilityToFind) {

        this.idToFind = idToFind;
        this.classToFind = classToFind;
        this.visibilityToFind = visibilityToFind;
        
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {
        if (isValidThing2D(thing2DToVisit)) {
            // The cast is unchecked; when a class is given, hasClass has already confirmed the
            // type.
            this.addThing2D((T) thing2DToVisit);
        }
    }

    private void addThing2D(T thing2DToAdd) {
        
        if(! this.thing2DsWithIDClassNVisibility.contains(thing2DToAdd)){
            
            this.thing2DsWithIDClassNVisibility.add(thing2DToAdd);
        }
    }

    private boolean isValidThing2D(Thing2D thing2DToVisit) {

        // Checks run class, then ID, then visibility, stopping at the first failure.
        return (hasClass(thing2DToVisit) && hasID(thing2DToVisit) && hasVisibility(thing2DToVisit));
    }

    private boolean hasID(Thing2D thing2DToVisit) {

        // idToFind must be non-null; a null ID on the visited item just fails the match.
        return this.idToFind.equals(thing2DToVisit.getID());
    }

    private boolean hasClass(Thing2D thing2DToVisit) {

        return ((null == this.classToFind) || (classToFind.isAssignableFrom(thing2DToVisit.getClass())));
    }

    private boolean hasVisibility(Thing2D thing2DToVisit) {

        // Matching is decided by the item's visibility list against the requested visibility.
        return thing2DToVisit.getVisibilityList().satisfies(visibilityToFind);
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D.getChild().isExist();
    }

    public List<T> getThing2DsWithIDClassNVisibility() {

        return this.thing2DsWithIDClassNVisibility;
    }
}
