/*
 * Builds a flat list of cutout polygons from one side of a Thing2D tree, each converted to root 2D
 * coordinates. The private constructor fixes the side, and the static methods create a fresh
 * collector per call, run the traversal and return its list or that list's size.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;

import java.util.ArrayList;
import java.util.List;

/**
 * Visitor builds a flat list of Polygons weighted to the bottom or top. 
 */
public class PolygonCollector extends AbstractTopDownThing2DVisitor {

    private final List<Polygon> polygons;
    private final boolean onBottom;

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public boolean isOnBottom() {
        return onBottom;
    }

    private PolygonCollector(boolean onBottom) {
        super(true, false);
        this.onBottom = onBottom;
        polygons = new ArrayList<Polygon>();
    }

    @Override
    protected void visitOneThing2D(Thing2D t) {
        // Only cutouts that have a containing face contribute. The polygon is fetched for the
        // chosen side and converted to root 2D coordinates in place before it is stored.
        if (t.isSameType(PATH_TYPE.CUTOUT) && t.getContainingFace() != null) {
            Polygon polygon = t.getPolygon(onBottom);
            t.toRoot2DCoords(polygon);
            polygons.add(polygon);
        }
    }

    public static List<Polygon> getPolygonsInThing2D(Thing2D thing2DToVisit, boolean onBottom) {
        PolygonCollector collector = new PolygonCollector(onBottom);
        collector.visitThing2Ds(thing2DToVisit);
        return collector.getPolygons();
    }

    /**
     * Counts by building the full list, so each call costs one whole traversal; e.g. two cutouts
     * on faces give 2.
     */
    public static int getQuantityInThing2D(Thing2D thing2DToVisit, boolean onBottom) {
        return getPolygonsInThing2D(thing2DToVisit, onBottom).size();
    }
}
