/*
 * Sums path lengths to estimate how far a cutter travels over 3D things and 2D drawings. Two
 * families run side by side: the profile family measures only outer outlines, while the cutting
 * family also adds the perimeters of cutout paths. Each Thing3D entry point dispatches by runtime
 * type to an Assembly, Part or Face overload. An assembly gathers its parts, drops hardware and
 * sweep parts, and sums the per-part results, and a part is measured on the flat pattern built
 * from it. Every segment adds the absolute value of its path length, and null input yields 0.
 */
package com.melrivel.space;

import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.PartsCleanerForTech;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternBuilder;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.visitors.Thing2DByPathTypeCollector;
import com.melrivel.things.visitors.Class3DCollector;
import com.melrivel.utils.ListHelpers;

import java.util.List;
import java.util.Set;

public class PathLengthFactory {

    /**
     * Routes a value whose static type is only Thing3D to the matching overload; calls made with
     * an Assembly, Part or Face static type bind to those overloads directly at compile time. Null
     * and any other type fail every instanceof test, so they log a minor entry and count as 0.
     */
    public static double calcProfileCuttingDistance(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return calcProfileCuttingDistance((Assembly) thing3D);
        } else if (thing3D instanceof Part) {
            return calcProfileCuttingDistance((Part) thing3D);
        } else if (thing3D instanceof Face) {
            return calcProfileCuttingDistance((Face) thing3D);
        } else {
            Logger.getInstance().addEntry("minor", "Not sure what you're calculating the cutting distance of");
            return 0;
        }
    }

    /**
     * Adds up the profile length of every part collected from inside the assembly.
     */
    public static double calcProfileCuttingDistance(Assembly assembly) {
        double cuttingDistance = 0;
        if (assembly == null) {
            return cuttingDistance;
        }

        // The collected list is pruned in place before summing, so stripped hardware and sweep
        // parts contribute nothing to the total.
        List<Part> parts = Class3DCollector.getThing3DsByClassIn(assembly, Part.class);
        PartsCleanerForTech.stripHardwareParts(parts);
        PartsCleanerForTech.stripSweepParts(parts);
        for (Part part : parts) {
            cuttingDistance += calcProfileCuttingDistance(part);
        }
        return cuttingDistance;
    }

    public static double calcProfileCuttingDistance(Part part) {
        double cuttingDistance = 0;
        if (part == null) {
            return cuttingDistance;
        }

        // The outline is measured on the part's flat pattern rather than on its 3D faces, and only
        // the absolute outer profile is summed here.
        FlatpatternThing2D flatpattern = FlatpatternBuilder.buildFlatpattern(part);
        for (PathSegmentAbsolute segment : flatpattern.getAbsoluteProfile()) {
            // Taking the magnitude means a segment whose pathLength comes back negative still adds
            // length; for example, segments of 10 and -5 give 15.
            cuttingDistance += Math.abs(segment.pathLength());
        }

        //not handling cutouts yet

        return cuttingDistance;
    }

    public static double calcProfileCuttingDistance(Face face) {
        double cuttingDistance = 0;
        if (face == null) {
            return cuttingDistance;
        }

        for (PathSegment segment : face.getAdjustedProfile().getSegments()) {
            // Segments whose isExist flag is false are skipped, so they add no length.
            if (segment.isExist()) {
                cuttingDistance += Math.abs(segment.pathLength());
            }
        }

        //not handling cutouts yet

        return cuttingDistance;
    }

    /**
     * Unlike the profile dispatcher, this one filters parts itself. A hardware part, or a part
     * with exactly one 3D child whose initial solid is a Sweep, fails the Part branch and is not a
     * Face, so it ends in the logging branch and returns 0.
     */
    public static double calcCuttingDistance(Thing3D thing3D) {
        if (thing3D instanceof Assembly) {
            return calcCuttingDistance((Assembly) thing3D);
        } else if ((thing3D instanceof Part)
                && (!((Part) thing3D).isHardware()) // don't care about hardware
                && !((((Part) thing3D).get3DChildren().size() == 1)
                && (((Part) thing3D).getInitialSolid() instanceof Sweep))) { // don't care about sweep parts yet
            return calcCuttingDistance((Part) thing3D);
        } else if (thing3D instanceof Face) {
            return calcCuttingDistance((Face) thing3D);
        } else {
            Logger.getInstance().addEntry("minor", "Not sure what you're calculating the cutting distance of");
            return 0;
        }
    }

    public static double calcCuttingDistance(Assembly assembly) {
        double cuttingDistance = 0;
        if (assembly == null) {
            return cuttingDistance;
        }

        // The same pruning as in the profile version; each remaining part then goes through the
        // Part overload, which also counts its cutouts.
        List<Part> parts = Class3DCollector.getThing3DsByClassIn(assembly, Part.class);
        PartsCleanerForTech.stripHardwareParts(parts);
        PartsCleanerForTech.stripSweepParts(parts);
        for (Part part : parts) {
            cuttingDistance += calcCuttingDistance(part);
        }
        return cuttingDistance;
    }

    public static double calcCuttingDistance(Part part) {
        double cuttingDistance = 0;
        if (part == null) {
            return cuttingDistance;
        }

        FlatpatternThing2D flatpattern = FlatpatternBuilder.buildFlatpattern(part);
        for (PathSegmentAbsolute segment : flatpattern.getAbsoluteProfile()) {
            cuttingDistance += Math.abs(segment.pathLength());
        }

        // After the outer profile, cutout paths are collected from the same flat pattern with the
        // extra true flag, turned into absolute segments, and their magnitudes added. A part's
        // total is therefore its outline plus every cutout edge.
        List<Thing2D> cutouts = ListHelpers.asArrayList(Thing2DByPathTypeCollector.getThing2Ds(flatpattern, Thing2D.PATH_TYPE.CUTOUT, true));
        for (Thing2D cutout : cutouts) {
            for (PathSegmentAbsolute segment : PathSegmentAbsoluteInterragator.makeAbsoluteSegments(cutout)) {
                cuttingDistance += Math.abs(segment.pathLength());
            }
        }
        return cuttingDistance;
    }

    public static double calcCuttingDistance(Face face) {
        double cuttingDistance = 0;
        if (face == null) {
            return cuttingDistance;
        }

        for (PathSegment segment : face.getAdjustedProfile().getSegments()) {
            if (segment.isExist()) {
                cuttingDistance += Math.abs(segment.pathLength());
            }
        }

        // Cutouts for a face come from its flats and are measured with calcPerimeter, so only
        // PathObject cutouts add length.
        Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(face.getFlats(), Thing2D.PATH_TYPE.CUTOUT, true);
        for (Thing2D cutout : cutouts) {
            cuttingDistance += calcPerimeter(cutout);
        }

        return cuttingDistance;
    }

    /**
     * Measures only the cutouts inside a 2D thing, with no outer profile. This collector call
     * omits the extra flag that the Part and Face versions pass.
     */
    public static double calcCuttingDistance(Thing2D thing2D) {
        double cuttingDistance = 0;
        if (thing2D == null) {
            return cuttingDistance;
        }

        Set<Thing2D> cutouts = Thing2DByPathTypeCollector.getThing2Ds(thing2D, Thing2D.PATH_TYPE.CUTOUT);
        for (Thing2D cutout : cutouts) {
            cuttingDistance += calcPerimeter(cutout);
        }

        return cuttingDistance;
    }

    /**
     * Uses the same summing as the Thing2D cutting overload, but over GRAPHIC paths, so it yields
     * drawn line length rather than cut length.
     */
    public static double calcGraphicDistance(Thing2D thing2D) {
        double cuttingDistance = 0;
        if (thing2D == null) {
            return cuttingDistance;
        }

        Set<Thing2D> graphics = Thing2DByPathTypeCollector.getThing2Ds(thing2D, Thing2D.PATH_TYPE.GRAPHIC);
        for (Thing2D graphic : graphics) {
            cuttingDistance += calcPerimeter(graphic);
        }

        return cuttingDistance;
    }

    /**
     * Sums the existing segments of a PathObject's composite path. Any other Thing2D, and null,
     * fail the instanceof test and give 0.
     */
    public static double calcPerimeter(Thing2D thing2D) {
        double cuttingDistance = 0;

        if (thing2D instanceof PathObject) {
            CompositePath cp = ((PathObject) thing2D).getCompositePath();
            for (PathSegment segment : cp.getSegments()) {
                if (segment.isExist()) {
                    cuttingDistance += Math.abs(segment.pathLength());
                }
            }
        }

        return cuttingDistance;
    }
}
