/*
 * Holds one bend's flat-pattern profile together with the bend's angle, inner radius and K-factor,
 * each wrapped in a Value when the object is made. The profile list comes from FaceAbsolute. The
 * incoming and outgoing lookups scan it for the first segment of each type.
 * swapIncomingAndOutgoing rewrites those types in place on the same segment objects, so anything
 * holding those segments sees the change.
 */
package com.melrivel.things.solids.faces.absolute;

import com.melrivel.space.Value;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;

import java.util.List;

/**
 * The absolutely-positioned flat pattern of one bend made by a bend line, from which a PathBend
 * is built. The bend takes its angle, inner radius and K-factor from the bend line.
 */
public class PathBendAbsolute extends FaceAbsolute {

    private final Value bendAngle;
    private final Value iRad;
    private final Value kFac;

    public PathBendAbsolute(List<PathSegmentAbsolute> profile, BendLine bendLine) {
        super(profile);
        // The three values are read from bendLine once, here, and the bend line itself is not
        // kept.
        this.bendAngle = new Value(bendLine.getBendAngle());
        this.iRad = new Value(bendLine.getInnerRadius());
        this.kFac = new Value(bendLine.getKFactor());
    }

    public Value getBendAngle() {
        return bendAngle;
    }

    public Value getIRad() {
        return iRad;
    }

    public Value getKFac() {
        return kFac;
    }

    /**
     * The first segment of the profile marked as the incoming edge, or null.
     */
    public PathSegmentAbsolute getIncoming() {
        return getSegmentOfType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
    }

    /**
     * The first segment of the profile marked as the outgoing edge, or null.
     */
    public PathSegmentAbsolute getOutgoing() {
        return getSegmentOfType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
    }

    private PathSegmentAbsolute getSegmentOfType(PathSegmentAbsolute.SEG_TYPE segType) {
        // Linear scan in profile order. With several segments of the type, the earliest wins; with
        // none, the result is null.
        for (PathSegmentAbsolute segment : profile) {
            if (segment.isSegmentOfType(segType)) {
                return segment;
            }
        }
        return null;
    }

    /**
     * Makes the incoming edge the outgoing one and the other way round, for a bend reached from
     * its outgoing side.
     */
    public void swapIncomingAndOutgoing() {
        for (PathSegmentAbsolute segment : profile) {
            if (segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.INCOMING) {
                // The else-if matters: without it, a segment just turned OUTGOING would match the
                // next test and turn straight back to INCOMING. Segments of any other type are
                // left alone.
                segment.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
            } else if (segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.OUTGOING) {
                segment.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
            }
        }
    }
}
