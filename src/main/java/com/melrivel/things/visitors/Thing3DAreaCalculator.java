package com.melrivel.things.visitors;

import com.melrivel.space.AreaFactory;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;

import java.util.ArrayList;
import java.util.List;

/**
 * Sums the area of every face reached, minus its cutout area. The running total lives in a field,
 * so each instance serves one calculation, and calculateAreaInThing3D always builds a fresh one.
 */
public class Thing3DAreaCalculator extends AbstractTopDownThing3DVisitor {
    // NON-THREAD SAFE
    private double area = 0.0f;

    public double getArea() {
        return area;
    }

    private Thing3DAreaCalculator() {
        super(true);
    }
    
    @Override
    protected void visitOneThing3D(Thing3D thing3DToVisit) {
        if (thing3DToVisit instanceof Face) {
            Face f = (Face) thing3DToVisit;
            area += f.calcArea();
            area -= calculateAreaOfCutoutsInFace(f);
        }
    }
    
    public static double calculateAreaOfCutoutsInFace(Face f) {
        double cutoutArea = 0.0f;
        // Copied into a list owned here because the merge step removes entries from it. Only the
        // face's own flats are read; the faces below it count their own cutouts when visited.
        List<Thing2D> cutouts = new ArrayList(Thing2DByPathTypeCollector.getThing2Ds(f.getFlats(), Thing2D.PATH_TYPE.CUTOUT, true, true));
        
        // merge intersecting cutouts
        // calculate the area
        while (!cutouts.isEmpty()) {
            cutoutArea += mergeCutoutsAndAddArea(cutouts);
        }
        return cutoutArea;
    }
    
    /**
     * Cutouts linked to the first remaining cutout through a chain of intersections are merged
     * with it in this pass.
     */
    private static double mergeCutoutsAndAddArea(List<Thing2D> cutouts) {
        PathObject cutout = (PathObject)cutouts.remove(0);
        List<PathObject> cutoutsToMerge = new ArrayList<>();
        cutoutsToMerge.add(cutout);
        // Walks backwards so that removing by index never shifts an entry that has not been
        // checked yet.
        int idx = cutouts.size();
        while (--idx>=0) {
            if (intersectsAny(cutoutsToMerge, cutouts.get(idx))) {
                cutoutsToMerge.add((PathObject)cutouts.remove(idx));
                idx = cutouts.size();
            }
        }
        // A cutout that intersects nothing uses its own area and skips the merge.
        if (cutoutsToMerge.size()==1) {
            return cutoutsToMerge.get(0).calcArea();
        } else {
            List<PathSegmentAbsolute> mergedCutout = PathSegmentAbsolutesManager.mergeCutouts(cutoutsToMerge);
            return AreaFactory.calcArea(mergedCutout);
        }
    }

    private static boolean intersectsAny(List<PathObject> group, Thing2D other) {
        for (PathObject p : group) {
            if (p.doPathsIntersect(other)) {
                return true;
            }
        }
        return false;
    }
    
    public static double calculateAreaInThing3D(Thing3D topLevelThing3D) {
        Thing3DAreaCalculator calculator = new Thing3DAreaCalculator();
        calculator.visitThing3Ds(topLevelThing3D);
        return calculator.getArea();
    }

}
