/*
 * Static entry points that turn 2D flat shapes or 3D face assemblies into java.awt GeneralPaths.
 * The 2D calls run a GeneralPathCreatorStrategy2D through Thing2DVisitor and return the even-odd
 * path it accumulates. The 3D calls wrap that strategy in a GeneralPathCreatorStrategy3D and walk
 * the connection tree with GeneralPathCreatorVisitor. They then return either the full path or all
 * three collected paths. Each call builds fresh strategy and visitor objects, so calls share no
 * state. Without an explicit type list, the 2D strategy's default filter applies, which lets only
 * CUTOUT shapes through.
 */
package com.melrivel.things.thing2d.utils;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;

import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class GeneralPathCreator {

    /**
     * Returns an empty path for null or empty input. Otherwise it first moves to the first
     * segment's start, so the path has a current point before each segment adds its shape in list
     * order.
     */
    public static GeneralPath createFrom(List<PathSegmentAbsolute> segments) {
        GeneralPath gp = new GeneralPath();
        if (segments != null && !segments.isEmpty()) {
            double[] s = segments.get(0).getStart();
            gp.moveTo(s[0], s[1]);
            for (PathSegmentAbsolute seg : segments) {
                seg.addShapeToGeneralPath(gp);
            }
        }
        return gp;
    }

    public static GeneralPath createFor(Thing2D thing2D) {
        GeneralPathCreatorStrategy2D strategy2D =
                new GeneralPathCreatorStrategy2D();
        Thing2DVisitor.visit(strategy2D, thing2D);
        return strategy2D.getMainPath2D();
    }

    /**
     * The single type is wrapped in a one-element list. For example, passing CUTOUT gives the same
     * result as the default createFor(thing2D).
     */
    public static GeneralPath createFor(Thing2D thing2D, Thing2D.PATH_TYPE typeToCheck) {
        List<Thing2D.PATH_TYPE> allowablePathTypes = new ArrayList<>();
        allowablePathTypes.add(typeToCheck);
        GeneralPathCreatorStrategy2D strategy2D =
                new GeneralPathCreatorStrategy2D(allowablePathTypes);
        Thing2DVisitor.visit(strategy2D, thing2D);
        return strategy2D.getMainPath2D();
    }

    public static GeneralPath createFor(Thing2D thing2D, List<Thing2D.PATH_TYPE> allowablePathTypes) {
        GeneralPathCreatorStrategy2D strategy2D =
                new GeneralPathCreatorStrategy2D(allowablePathTypes);
        Thing2DVisitor.visit(strategy2D, thing2D);
        return strategy2D.getMainPath2D();
    }

    /**
     * Only the full path is returned for a Face. The separate faces and bends paths built during
     * the walk are discarded.
     */
    public static GeneralPath createFor(Face f) {
        GeneralPathCreatorStrategy2D strategy2D =
                new GeneralPathCreatorStrategy2D();
        GeneralPathCreatorStrategy3D strategy3D =
                new GeneralPathCreatorStrategy3D(strategy2D);
        GeneralPathCreatorVisitor visitor =
                new GeneralPathCreatorVisitor(strategy3D);
        visitor.visitThing3Ds(f);
        return strategy3D.getCreatedPaths().getFullPath();
    }

    public static GeneralPath createFor(Face f, List<Thing2D.PATH_TYPE> allowablePathTypes) {
        GeneralPathCreatorStrategy2D strategy2D =
                new GeneralPathCreatorStrategy2D(allowablePathTypes);
        GeneralPathCreatorStrategy3D strategy3D =
                new GeneralPathCreatorStrategy3D(strategy2D);
        GeneralPathCreatorVisitor visitor =
                new GeneralPathCreatorVisitor(strategy3D);
        visitor.visitThing3Ds(f);
        return strategy3D.getCreatedPaths().getFullPath();
    }

    /**
     * The walk starts at thing3D itself and follows its child connections, returning the full,
     * faces and bends paths together.
     */
    public static CreatedPaths createFor(Thing3D thing3D) {
        GeneralPathCreatorStrategy2D strategy2D =
                new GeneralPathCreatorStrategy2D();
        GeneralPathCreatorStrategy3D strategy3D =
                new GeneralPathCreatorStrategy3D(strategy2D);
        GeneralPathCreatorVisitor visitor =
                new GeneralPathCreatorVisitor(strategy3D);
        visitor.visitThing3Ds(thing3D);
        return strategy3D.getCreatedPaths();
    }

    public static CreatedPaths createFor(Thing3D thing3D, List<Thing2D.PATH_TYPE> allowablePathTypes) {
        GeneralPathCreatorStrategy2D strategy2D =
                new GeneralPathCreatorStrategy2D(allowablePathTypes);
        GeneralPathCreatorStrategy3D strategy3D =
                new GeneralPathCreatorStrategy3D(strategy2D);
        GeneralPathCreatorVisitor visitor =
                new GeneralPathCreatorVisitor(strategy3D);
        visitor.visitThing3Ds(thing3D);
        return strategy3D.getCreatedPaths();
    }
}
