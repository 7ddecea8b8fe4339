package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

/**
 * Keeps the first Thing2D visited whose ID matches and whose class is classToFind or a subclass of
 * it.
 */
public class Thing2DByIDAndClassRetrieverStrategy<T extends Thing2D> implements Thing2DVisitorStrategy{

    private T thing2D = null;
    private final String idToFind;
    private final Class classToFind;
    private final boolean useRootID;

    /**
     * The strategy to use getID() for retrieval
     */
    public Thing2DByIDAndClassRetrieverStrategy(String idToFind, Class classToFind) {
        
        this.idToFind = idToFind;
        this.classToFind = classToFind;
        this.useRootID = false;
    }

    /**
     * The strategy to use getID() or getRootID()
     * 
     * @param useRootID true to use getRootID(), false to use getID()
     */
    public Thing2DByIDAndClassRetrieverStrategy(String idToFind, Class classToFind, boolean useRootID) {

        this.idToFind = idToFind;
        this.classToFind = classToFind;
        this.useRootID = useRootID;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {

        // Once a match is held, later visits are ignored, so traversal order decides which match
        // is kept.
        if (null == this.thing2D) {

            String id = useRootID ? (thing2DToVisit.getRootID()) : (thing2DToVisit.getID());
            
            //Check to insure id matches and, if supplied, class matches
            if (this.idToFind.equals(id) && (null == classToFind || (classToFind.isAssignableFrom(thing2DToVisit.getClass())))) {
                
                this.thing2D = (T) thing2DToVisit;
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D.getChild().isExist();
    }

    /**
     * Null when nothing matched.
     */
    public T getThing2D() {

        return this.thing2D;
    }
}
