/*
 * Gathers the absolute path segments of every PathObject in a tree, each converted relative to the
 * collector's root by PathSegmentAbsoluteInterragator; other kinds of Thing2D add nothing.
 * getSegmentsInThing2D walks from a Thing2D root. getSegmentsInThing3D makes a Face's flats the
 * root and starts the inherited 3D walk at the face, whose Face handling descends into those
 * flats.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;

import java.util.HashSet;
import java.util.Set;

public class AbsoluteSegmentsCollector extends AbstractTopDownThing2DVisitor {

    private final Set<PathSegmentAbsolute> segments = new HashSet<>();
    private final Thing2D root;

    public Set<PathSegmentAbsolute> getSegments() {
        return segments;
    }

    public AbsoluteSegmentsCollector(Thing2D root) {
        super(true, false);
        this.root = root;
    }

    @Override
    protected void visitOneThing2D(Thing2D thing2DToVisit) {
        // The root itself contributes when it is a PathObject.
        if (thing2DToVisit instanceof PathObject) {
            PathObject pathObjectToVisit = (PathObject) thing2DToVisit;
            segments.addAll(PathSegmentAbsoluteInterragator.makeSegmentsRelativeTo(root, pathObjectToVisit));
        }
    }

    public static Set<PathSegmentAbsolute> getSegmentsInThing3D(Face f) {
        AbsoluteSegmentsCollector bottomUp = new AbsoluteSegmentsCollector(f.getFlats());
        bottomUp.visitThing3Ds(f);
        return bottomUp.getSegments();
    }

    public static Set<PathSegmentAbsolute> getSegmentsInThing2D(Thing2D root) {
        AbsoluteSegmentsCollector bottomUp = new AbsoluteSegmentsCollector(root);
        bottomUp.visitThing2Ds(root);
        return bottomUp.getSegments();
    }
}
