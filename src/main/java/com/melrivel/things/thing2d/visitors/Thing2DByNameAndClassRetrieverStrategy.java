/*
 * Finds the first visited Thing2D whose name matches and, when a class is given, whose class is
 * that class or a subclass.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;

public class Thing2DByNameAndClassRetrieverStrategy<T extends Thing2D> implements Thing2DVisitorStrategy {

    private T thing2D = null;
    private final String nameToFind;
    private final Class classToFind;

    public Thing2DByNameAndClassRetrieverStrategy(String nameToFind, Class classToFind) {
        this.nameToFind = nameToFind;
        this.classToFind = classToFind;
    }

    @Override
    public void actOn(Thing2D thing2DToVisit) {

        // Once a match is held, later items are ignored, so the first match in visit order wins.
        if (null == thing2D) {
            if (nameToFind.equals(thing2DToVisit.getName())) {
                // A null class accepts any Thing2D with the name.
                if (null == classToFind || (classToFind.isAssignableFrom(thing2DToVisit.getClass()))) {
                    this.thing2D = (T) thing2DToVisit;
                }
            }
        }
    }

    @Override
    public boolean followThisAttachment(Attachment2D attachment2D) {
        return attachment2D.getChild().isExist();
    }

    public T getThing2D() {
        // Null when no item matched.
        return this.thing2D;
    }
}
