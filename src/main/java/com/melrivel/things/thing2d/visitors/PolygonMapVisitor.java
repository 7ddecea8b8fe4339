/*
 * Maps each cutout Thing2D on a face to two polygons in root 2D coordinates, one per side, and
 * lifts the second to the metal thickness. getPolygonsInThing2D creates a visitor per call,
 * traverses the tree and returns the map. addPolygon is also public, so callers can append
 * polygons to the same map.
 */
package com.melrivel.things.thing2d.visitors;

import com.melrivel.space.Polygon;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.Thing2D.PATH_TYPE;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Visitor builds a map from each cutout Thing2D to its bottom and top Polygons. 
 */
public class PolygonMapVisitor extends AbstractTopDownThing2DVisitor {

    private final Map<Thing2D, List<Polygon>> polygons;
    private final double metalThickness;

    public Map<Thing2D, List<Polygon>> getPolygons() {
        return polygons;
    }

    /**
     * A null thing or null polygon is ignored. A key seen before gets the polygon appended, so a
     * cutout visited twice would hold four entries.
     */
    public void addPolygon(Thing2D t, Polygon polygon) {
        if (t != null && polygon != null) {
            if (polygons.containsKey(t)) {
                polygons.get(t).add(polygon);
            } else {
                List<Polygon> polys = new ArrayList<Polygon>();
                polys.add(polygon);
                polygons.put(t, polys);
            }
        }
    }

    public PolygonMapVisitor(double metalThickness) {
        super(true, true);
        this.metalThickness = metalThickness;
        polygons = new HashMap<Thing2D, List<Polygon>>();
    }

    @Override
    protected void visitOneThing2D(Thing2D t) {
        // The list for a cutout ends up as [getPolygon(true) unchanged, getPolygon(false) with
        // each vertex's third coordinate set to metalThickness]; e.g. with a thickness of 1.5,
        // every vertex of the second polygon gets z = 1.5.
        if (t.isSameType(PATH_TYPE.CUTOUT) && t.getContainingFace() != null) {
            Polygon polygon = t.getPolygon(true);
            t.toRoot2DCoords(polygon);
            addPolygon(t, polygon);
            polygon = t.getPolygon(false);
            t.toRoot2DCoords(polygon);
            for (double[] vertex : polygon.getVertices()) {
                vertex[2] = metalThickness;
            }
            addPolygon(t, polygon);
        }
    }

    public static Map<Thing2D, List<Polygon>> getPolygonsInThing2D(Thing2D thing2DToVisit, double metalThickness) {
        PolygonMapVisitor visitor = new PolygonMapVisitor(metalThickness);
        visitor.visitThing2Ds(thing2DToVisit);
        return visitor.getPolygons();
    }
}
