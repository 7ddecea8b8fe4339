/*
 * Gathers the distinct PATH_TYPE values of every PathObject reached from a Thing3D or Thing2D
 * root. Each static entry point builds a fresh collector, runs one top-down traversal and returns
 * that collector's set, so results never mix between calls. An empty set means no PathObject was
 * reached.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.Thing3D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;
import com.melrivel.things.thing2d.paths.PathObject;

import java.util.HashSet;
import java.util.Set;

public class PathTypeCollector extends AbstractTopDownThing2DVisitor {

    private final Set<PATH_TYPE> pathTypes = new HashSet<PATH_TYPE>();

    private PathTypeCollector() {
        super(true, false);
    }

    public Set<PATH_TYPE> getPathTypes() {
        return pathTypes;
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        // Only PathObject instances are read here; other Thing2Ds are passed over, and repeated
        // types collapse into one entry of the HashSet.
        if (thing2DToVisit instanceof PathObject) {
            pathTypes.add(((PathObject) thing2DToVisit).getType());
        }
    }

    public static Set<PATH_TYPE> getTypesInThing3D(Thing3D thing3DToVisit) {
        PathTypeCollector collector = new PathTypeCollector();
        collector.visitThing3Ds(thing3DToVisit);
        return collector.getPathTypes();
    }

    public static Set<PATH_TYPE> getTypesInThing2D(Thing2D thing2DToVisit) {
        PathTypeCollector counter = new PathTypeCollector();
        counter.visitThing2Ds(thing2DToVisit);
        return counter.getPathTypes();
    }
}
