/*
 * Visitor strategy that appends to a list every visited Thing2D whose class is classToCollect or a
 * subclass of it, in the order the visitor reaches them. followThisAttachment stops descent into
 * children whose isExist is false unless existsOnly is off. getThing2DOnThing3DStrategy wraps this
 * strategy, with the same existsOnly, so the same collecting can run over a 3D traversal.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Thing2DOnThing3DVisitorStrategy;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @param <T> subclass of Thing2D which is to be collected in the List
 */
public class Thing2DCollectorStrategy<T extends Thing2D> implements Thing2DVisitorStrategy {
    
    /**
     * Defaults to true through the one-argument constructor, so non-existing children are skipped
     * unless asked otherwise.
     */
    boolean existsOnly;

    private List<T> collectedThing2Ds;
    private Class classToCollect;
    
    public Thing2DCollectorStrategy(Class classToCollect) {
        this(classToCollect, true);
    }
    
    public Thing2DCollectorStrategy(Class classToCollect, boolean existsOnly) {
        this.existsOnly = existsOnly;
        this.classToCollect = classToCollect;
        collectedThing2Ds = new ArrayList<T>();
    }
    

    @Override
    public void actOn (Thing2D thing2DToVisit) {
        // isAssignableFrom lets subclasses match; there is no duplicate check, so a Thing2D
        // reached twice is added twice.
        if (classToCollect.isAssignableFrom(thing2DToVisit.getClass())) {
            collectedThing2Ds.add((T)thing2DToVisit);
        }
    }
    
    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        // With existsOnly false every child is followed; otherwise only children whose isExist is
        // true.
        return attachment2D.getChild().isExist() || !existsOnly;
    }
    
    public List<T> getCollectedThing2Ds() {
        return collectedThing2Ds;
    }

    public Thing2DOnThing3DVisitorStrategy getThing2DOnThing3DStrategy () {
        return new Thing2DOnThing3DVisitorStrategy(this,existsOnly);
    }
    
}
