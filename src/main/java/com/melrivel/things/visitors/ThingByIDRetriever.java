/*
 * Finds the first Thing, 2D or 3D, whose ID equals a given string and, optionally, whose class is
 * assignable to a given class. It extends the top-down 2D visitor but also receives
 * visitOneThing3D callbacks. When a 3D thing does not match and is a Face, its flats are walked
 * with the 2D visitor, so 2D things on faces are searched too. Once result is set, later callbacks
 * do nothing, so the first match wins.
 */
package com.melrivel.things.visitors;

import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.AbstractTopDownThing2DVisitor;

public class ThingByIDRetriever<T extends Thing> extends AbstractTopDownThing2DVisitor {

    private T result;
    private final Class classToCollect;
    private final String idToFind;

    public T getResult() {
        return result;
    }

    private ThingByIDRetriever(String idToFind, Class classToCollect) {
        super(true, false);
        this.idToFind = idToFind;
        this.classToCollect = classToCollect;
        this.result = null;
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        if (result==null && thing2DToVisit.getID().equals(idToFind) 
                && (classToCollect == null || classToCollect.isAssignableFrom(thing2DToVisit.getClass()))) {
            result = (T)thing2DToVisit;
        }
    }

    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        // The early return keeps the first match and skips walking any more flats.
        if (result!=null) {
            return;
        }
        if (thing3DToVisit.getID().equals(idToFind) && (classToCollect == null || classToCollect.isAssignableFrom(thing3DToVisit.getClass()))) {
            result = (T)thing3DToVisit;
        } else {
            if (thing3DToVisit instanceof Face) {
                // A face's flats are searched only when the face itself is not the match.
                visitThing2Ds(((Face) thing3DToVisit).getFlats());
            }
        }
    }

    public static <T extends Thing> T getThingByID(Thing topLevelThing, String idToFind, Class classToCollect) {
        if (topLevelThing instanceof Thing2D) {
            return getThingByID((Thing2D) topLevelThing, idToFind, classToCollect);
        } else {
            // Anything that is not a Thing2D is cast to Thing3D, so another kind of Thing would
            // throw ClassCastException here.
            return getThingByID((Thing3D) topLevelThing, idToFind, classToCollect);
        }
    }

    private static <T extends Thing> T getThingByID(Thing3D topLevelThing3D, String idToFind, Class classToCollect) {
        ThingByIDRetriever collector = new ThingByIDRetriever(idToFind, classToCollect);
        collector.visitThing3Ds(topLevelThing3D);
        return (T) collector.getResult();
    }

    private static <T extends Thing> T getThingByID(Thing2D topLevelThing2D, String idToFind, Class classToCollect) {
        ThingByIDRetriever collector = new ThingByIDRetriever(idToFind, classToCollect);
        collector.visitThing2Ds(topLevelThing2D);
        return (T) collector.getResult();
    }

    /**
     * A null class lets things of any type match on ID alone.
     */
    public static <T extends Thing> T getThingByID(Thing topLevelThing, String idToFind) {
        if (topLevelThing instanceof Thing2D) {
            return getThingByID((Thing2D) topLevelThing, idToFind, null);
        } else {
            return getThingByID((Thing3D) topLevelThing, idToFind, null);
        }
    }
}
