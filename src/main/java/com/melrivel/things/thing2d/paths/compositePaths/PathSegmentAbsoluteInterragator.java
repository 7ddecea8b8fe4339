/*
 * Builds lists of absolute path segments from composite paths and moves them between coordinate
 * frames by applying inverse transforms that TransformCollector finds between two objects, such as
 * path to face, face to part, solid to part and part to assembly. makeAbsoluteSegments is the base
 * step: it turns each existing relative segment into a cloned absolute one and snaps the last end
 * onto the first start, and the face and part builders apply their transforms to its result. When
 * no transform chain is found the code logs the exception and either falls back to the
 * attachment's transforms or leaves the segments in their current frame, rather than failing. The
 * remaining helpers mutate segment lists in place: setting winding, merging combinable neighbours,
 * filling missing types or parents, and cutting incoming, outgoing and collinear overlapping lines
 * out of a perimeter.
 */
package com.melrivel.things.thing2d.paths.compositePaths;

import com.melrivel.exceptions.ObjectNotFoundException;
import com.melrivel.logger.Logger;
import com.melrivel.space.AreaFactory;
import com.melrivel.space.Rotation3D;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.Transform3D;
import com.melrivel.space.Translation3D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.TransformCollector;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.utils.Constants;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds no state; every member is static and works only on the lists or objects the caller passes
 * in.
 */
public class PathSegmentAbsoluteInterragator {

    /**
     * Returns the child's segments expressed in the parent's frame; a FaceFlats parent
     * short-circuits to face coordinates and ignores the parent, and a child that is not a
     * PathObject yields an empty list.
     */
    public static List<PathSegmentAbsolute> makeSegmentsRelativeTo(Thing2D parent, Thing2D child) {
        if (parent instanceof FaceFlats) {
            return makeSegmentsInFaceCoords(child);
        }

        List<PathSegmentAbsolute> segments = new ArrayList<>();

        if (child instanceof PathObject) {
            PathObject pathObject = (PathObject) child;
            CompositePath compositePath = pathObject.getCompositePath();

            segments = makeAbsoluteSegments(compositePath);

            try {
                // Throws ObjectNotFoundException when no FLAT connection chain links parent and
                // child, which sends control to the attachment fallback below.
                List<Transform3D> inverseTransforms = TransformCollector.getInverseTransformsBetween(parent, pathObject, Connectable.CONNECTION_TYPE.FLAT);
                for (PathSegmentAbsolute segment : segments) {
                    // The parent is recorded on each segment before it is transformed, so each
                    // segment can later be traced back to its path object.
                    segment.setParentThing2D(pathObject);
                    segment.applyInverseTransformsToSegment(inverseTransforms);
                }
            } catch (ObjectNotFoundException ex) {
                // fall back to projecting into the plane of the attachment
                Attachment2D attachment = pathObject.getAttach2D();
                // In this fallback the segment parent is not set, and with no attachment the
                // segments stay in the path's own frame.
                if (attachment != null) {
                    List<Transform3D> inverseTransforms = attachment.getInverseTransforms();
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(inverseTransforms);
                    }
                }
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }

            // Winding is fixed only after the transform, so it is judged in the target frame
            // rather than the source frame.
            orientCCW(segments);
        }

        return segments;
    }

    public static List<PathSegmentAbsolute> makeSegmentsInFaceCoords(Thing2D thing2D) {
        return makeSegmentsInFaceCoords(thing2D, Connectable.CONNECTION_TYPE.FLAT);
    }

    /**
     * Same flow as makeSegmentsRelativeTo, but the target frame is the path's containing face, and
     * the connection type picks which transform chain is followed.
     */
    public static List<PathSegmentAbsolute> makeSegmentsInFaceCoords(Thing2D thing2D, Connectable.CONNECTION_TYPE connection_type) {
        List<PathSegmentAbsolute> segments = new ArrayList<>();

        if (thing2D instanceof PathObject) {
            PathObject pathObject = (PathObject) thing2D;
            CompositePath compositePath = pathObject.getCompositePath();

            segments = makeAbsoluteSegments(compositePath);

            try {
                List<Transform3D> inverseTransforms = TransformCollector.getInverseTransformsBetween(pathObject.getContainingFace(), pathObject, connection_type);
                for (PathSegmentAbsolute segment : segments) {
                    segment.setParentThing2D(pathObject);
                    segment.applyInverseTransformsToSegment(inverseTransforms);
                }
            } catch (ObjectNotFoundException ex) {
                // fall back to projecting into the plane of the attachment
                Attachment2D attachment = pathObject.getAttach2D();
                if (attachment != null) {
                    List<Transform3D> inverseTransforms = attachment.getInverseTransforms();
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(inverseTransforms);
                    }
                }
                Logger.getInstance().addEntry("debug", ex.getMessage());
            }

            orientCCW(segments);
        }

        return segments;
    }

    /**
     * The first step always uses FLAT transforms into the face; connection_type only affects the
     * face-to-part step, and with no parent part the result stays in face coordinates.
     */
    public static List<PathSegmentAbsolute> makeSegmentsInPartCoords(Thing2D thing2D, Thing2D parentFlats, Connectable.CONNECTION_TYPE connection_type) {
        List<PathSegmentAbsolute> segments = makeSegmentsInFaceCoords(thing2D);

        // The face comes from parentFlats, not from thing2D itself.
        Face face = parentFlats.getParentFace();
        Part part = face.getParentPart();
        if (part != null) {
            try {
                // A missing chain here is only logged, and the segments are returned still in face
                // coordinates.
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(part, face, connection_type);
                applyInverseTransforms(transforms, segments);
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");
            }
        }
        return segments;
    }

    public static List<PathSegmentAbsolute> makeSegmentsInPartCoords(Thing2D thing2D, Connectable.CONNECTION_TYPE connection_type) {
        List<PathSegmentAbsolute> segments = makeSegmentsInFaceCoords(thing2D);

        // Unlike the overload above, the face used is thing2D's own containing face.
        Part part = thing2D.getParentPart();
        if (part != null) {
            try {
                Face face = thing2D.getContainingFace();
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(part, face, connection_type);
                applyInverseTransforms(transforms, segments);
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");
            }
        }
        return segments;
    }

    public static List<PathSegmentAbsolute> makeSegmentsInPartCoords(Face face, Connectable.CONNECTION_TYPE type) {
        // The face builds its own segments; the part transforms are then applied to each, and an
        // empty chain skips the loop entirely.
        List<PathSegmentAbsolute> segments = face.makeSegmentsInFaceCoords(type);

        Part part = face.getParentPart();
        if (part != null) {
            try {
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(part, face, type);
                if (!transforms.isEmpty()) {
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(transforms);
                    }
                }

            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");
            }
        }
        return segments;
    }

    /**
     * Transforms the caller's list in place and returns that same list object, so the argument and
     * the result are one list.
     */
    public static List<PathSegmentAbsolute> makeSegmentsInPartCoords(Solid solid, Connectable.CONNECTION_TYPE type, List<PathSegmentAbsolute> segments) {
        Part part = solid.getParentPart();
        if (part != null) {
            try {
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(part, solid, type);

                if (!transforms.isEmpty()) {
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(transforms);
                    }
                }
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");
            }
        }
        return segments;
    }

    public static List<PathSegmentAbsolute> makeSegmentsOrientedToViewCoords(Solid solid, Connectable.CONNECTION_TYPE type, List<PathSegmentAbsolute> segments) {
        Part part = solid.getParentPart();
        if (part != null) {
            try {
                // Solid-to-part transforms come first and part-to-assembly orientable transforms
                // are appended after them, so one pass over each segment carries it through both
                // steps; a part with no assembly stops at part coordinates.
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(part, solid, type);
                Assembly assembly = part.getParentAssembly();
                if (assembly != null) {
                    transforms.addAll(TransformCollector.getInverseOrientableTransformsBetween(part, assembly, type));
                }
                if (!transforms.isEmpty()) {
                    for (PathSegmentAbsolute segment : segments) {
                        segment.applyInverseTransformsToSegment(transforms);
                    }
                }
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");
            }
        }
        return segments;
    }

    /**
     * Flat-pattern profile segments go straight to part coordinates through the FLAT chain between
     * part and flat pattern, with no face step.
     */
    public static List<PathSegmentAbsolute> makeFlatpatternSegmentsInPartCoords(FlatpatternThing2D flatpattern) {
        List<PathSegmentAbsolute> segments = makeAbsoluteFlatpatternSegments(flatpattern);

        Part part = flatpattern.getParentPart();
        if (part != null) {
            try {
                List<Transform3D> transforms = TransformCollector.getInverseTransformsBetween(part, flatpattern, Connectable.CONNECTION_TYPE.FLAT);
                applyInverseTransforms(transforms, segments);
            } catch (ObjectNotFoundException ex) {
                Logger.getInstance().addEntry("minor", "Shouldn't get this");
            }
        }
        return segments;
    }

    /**
     * Only a CompositePath is converted here; any other Thing2D is routed to
     * makeSegmentsInFaceCoords. A path or segment whose isExist is false contributes nothing.
     */
    public static List<PathSegmentAbsolute> makeAbsoluteSegments(Thing2D thing2D) {
        if (thing2D instanceof CompositePath) {
            CompositePath path = (CompositePath) thing2D;
            List<PathSegmentAbsolute> tmp = new ArrayList<>();
            if (path.isExist()) {
                for (PathSegment seg : path.getSegments()) {
                    if (seg.isExist()) {
                        seg.setParent(path);
                        try {
                            PathSegmentAbsolute absSeg = seg.makeAbsoluteSegment();
                            // The clone, not the object returned by makeAbsoluteSegment, is what
                            // the list holds and what later steps such as setEnd modify.
                            tmp.add(absSeg.clone());
                        } catch (IndexOutOfBoundsException ex) {
                            // An index error is logged and rethrown, while a null pointer or clone
                            // failure is only logged and that segment is dropped from the result.
                            Logger.getInstance().addEntry("minor", "index out of bounds exception trying to create absolute segments");
                            throw ex;
                        } catch (NullPointerException npe) {
                            Logger.getInstance().addEntry("minor", "null pointer exception trying to create absolute segments");
                        } catch (CloneNotSupportedException cnse) {
                            Logger.getInstance().addEntry("error", "clone not implemented yet! and programmer counted on it.");
                        }
                    }
                }
            }

            // this code closes up the path at the beginning
            List<PathSegmentAbsolute> retSegments = new ArrayList<>();
            // Closing step: the last segment's end is replaced by the first segment's start. For
            // example, with A (0,0)->(1,0), B (1,0)->(1,1) and C (1,1)->(0,0.001), C ends exactly
            // at (0,0). A single segment is returned unchanged, and with two segments the loop is
            // skipped and the second is closed onto the first.
            if (!tmp.isEmpty()) {
                double[] start = tmp.get(0).getStart();
                retSegments.add(tmp.remove(0));
                if (tmp.isEmpty()) {
                    return retSegments;
                }
                // breaking up to handle degenerate case of single segment
                while (tmp.size() > 1) {
                    retSegments.add(tmp.remove(0));
                }
                PathSegmentAbsolute finalSeg = tmp.get(0);
                finalSeg.setEnd(start);
                retSegments.add(finalSeg);
            }

            return retSegments;

        } else {
            return makeSegmentsInFaceCoords(thing2D);
        }
    }

    /**
     * A null flat pattern gives an empty list rather than an exception.
     */
    public static List<PathSegmentAbsolute> makeAbsoluteFlatpatternSegments(FlatpatternThing2D flatpattern) {
        if (flatpattern != null) {
            return makeAbsoluteSegments(flatpattern.getProfile());
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The reflect and rotate helpers mutate each segment in place and return nothing.
     */
    public static void reflectX(List<PathSegmentAbsolute> segments) {
        for (PathSegmentAbsolute segment : segments) {
            segment.reflectX();
        }
    }

    public static void reflectY(List<PathSegmentAbsolute> segments) {
        for (PathSegmentAbsolute segment : segments) {
            segment.reflectY();
        }
    }

    public static void rotate(List<PathSegmentAbsolute> segments, double rotate) {
        for (PathSegmentAbsolute segment : segments) {
            segment.rotate(rotate);
        }
    }

    /**
     * These four wrappers apply a transform list forward or inverted, to a whole list or to one
     * segment, mutating the segments in place.
     */
    public static void applyTransforms(List<? extends Transform3D> transforms, List<PathSegmentAbsolute> segments) {
        for (PathSegmentAbsolute segment : segments) {
            segment.applyTransformsToSegment(transforms);
        }
    }

    public static void applyTransforms(List<? extends Transform3D> transforms, PathSegmentAbsolute segment) {
        segment.applyTransformsToSegment(transforms);
    }

    public static void applyInverseTransforms(List<? extends Transform3D> transforms, List<PathSegmentAbsolute> segments) {
        for (PathSegmentAbsolute segment : segments) {
            segment.applyInverseTransformsToSegment(transforms);
        }
    }

    public static void applyInverseTransforms(List<? extends Transform3D> transforms, PathSegmentAbsolute segment) {
        segment.applyInverseTransformsToSegment(transforms);
    }

    /**
     * returns a list of transforms such that the first in the list applied last is a translation to 0,0,0 and the next is a rotation to get the orientation to be (1,0,0)
     */
    public static List<Transform3D> getTransformsToStartPt(List<PathSegmentAbsolute> segments) {
        // Builds a translation from the first segment's start (first three coordinates) and a
        // rotation about the z axis by the 2D angle of its direction; either is left out when it
        // is an identity, so the list holds zero to two transforms and is empty for an empty
        // input.
        List<Transform3D> transforms = new ArrayList<>();
        if (!segments.isEmpty()) {
            PathSegmentAbsolute firstSegment = segments.get(0);
            double[] start = firstSegment.getStart();
            Translation3D translation = new Translation3D(Arrays.copyOf(start, 3));
            if (!translation.isIdentity()) {
                transforms.add(translation);
            }
            // The direction is end minus start of the first segment only, so later segments never
            // affect the rotation.
            double[] end = VecMath.subtract(firstSegment.getEnd(), start);
            Rotation3D rotation = new Rotation3D(VecMath.angle2DDegrees(end), new double[]{0d, 0d, 1d});
            if (!rotation.isIdentity()) {
                transforms.add(rotation);
            }
        }
        return transforms;
    }

    /**
     * Changes existing CUTOUT segments of the face's adjusted profile to PROFILE_CUTOUT in place;
     * other types and non-existing segments are untouched.
     */
    public static void fixSegTypes(Face face) {
        CompositePath profile = face.getAdjustedProfile();
        List<PathSegment> segments = profile.getSegments();
        for (PathSegment ps : segments) {
            if (ps.isExist() && ps.getSegType() == PathSegmentAbsolute.SEG_TYPE.CUTOUT) {
                ps.setSegType(PathSegmentAbsolute.SEG_TYPE.PROFILE_CUTOUT);
            }
        }
    }

    /**
     * The first segment is skipped whatever its type, and segments with a null type never count,
     * so an empty or single-element list gives false.
     */
    public static boolean hasBendSegmentsMinusFirstSegment(List<PathSegmentAbsolute> segments) {
        boolean isFirst = true;
        for (PathSegmentAbsolute segment : segments) {
            if (isFirst) {
                isFirst = false;
            } else {
                if (segment.getSegType() != null && segment.getSegType().isBendSegment()) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * Will return true if there is a non collinear bend segment even if there are other bend segments 
     * preceding
     */
    public static boolean hasNonCollinearBendSegmentsMinusFirstSegment(List<PathSegmentAbsolute> segments) {
        // The first segment is the reference line; it and every later bend segment are cast to
        // LineSegmentAbsolute, so they must be lines. Returns true at the first bend segment not
        // collinear with the reference.
        PathSegmentAbsolute firstSegment = null;
        for (PathSegmentAbsolute segment : segments) {
            if (firstSegment == null) {
                firstSegment = segment;
            } else {
                if (segment.getSegType() != null && segment.getSegType().isBendSegment()) {
                    if (!((LineSegmentAbsolute) segment).isCollinearWith((LineSegmentAbsolute) firstSegment)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Only segments with no type or NONE receive segType; segments already typed keep theirs.
     */
    public static void setSegmentTypeTo(List<PathSegmentAbsolute> segments, PathSegmentAbsolute.SEG_TYPE segType) {
        for (PathSegmentAbsolute segment : segments) {
            if (segment.getSegType() == null || segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.NONE) {
                segment.setSegType(segType);
            }
        }
    }

    /**
     * Only fills missing parents; segments that already have one keep it.
     */
    public static void setParentThing2D(List<PathSegmentAbsolute> segments, Thing2D thing2D) {
        for (PathSegmentAbsolute segment : segments) {
            if (segment.getParentThing2D() == null) {
                segment.setParentThing2D(thing2D);
            }
        }
    }

    /**
     * Merges neighbours cyclically: idx advances only when a pair cannot be combined, so a run of
     * combinable segments folds into the earlier one, which takes over each removed segment's end.
     * When idx equals the size, next wraps to the first segment so the last and first can merge;
     * that removal shrinks the list and leaves idx above the size, ending the loop.
     */
    public static void combineSegments(List<PathSegmentAbsolute> segments) {
        if (segments.size() > 1) {
            int idx = 1;
            while (idx <= segments.size()) { // cycle through all segments
                PathSegmentAbsolute next = idx < segments.size() ? segments.get(idx) : segments.get(0); // get next segment, loop around to the beginning with the last segment
                PathSegmentAbsolute prev = segments.get(idx - 1);
                if (prev.canCombineWith(next)) {
                    segments.remove(next);
                    prev.setEnd(next.getEnd());
                } else {
                    idx++;
                }
            }
        }
    }

    /**
     * Same merging, but idx stops at size - 1, so next is always inside the list and the
     * last/first pair is never merged, leaving the ends of the path apart.
     */
    public static void combineSegmentsMinusLast(List<PathSegmentAbsolute> segments) {
        if (segments.size() > 1) {
            int idx = 1;
            while (idx <= segments.size() - 1) { // cycle through all segments
                PathSegmentAbsolute next = idx < segments.size() ? segments.get(idx) : segments.get(0); // get next segment, loop around to the beginning with the last segment
                PathSegmentAbsolute prev = segments.get(idx - 1);
                if (prev.canCombineWith(next)) {
                    segments.remove(next);
                    prev.setEnd(next.getEnd());
                } else {
                    idx++;
                }
            }
        }
    }

    /**
     * returns true if the collection of segments describes a CCW shape.
     */
    public static boolean isCCW(List<PathSegmentAbsolute> segments) {
        // An empty list logs and reports false; a single angular segment answers from its own
        // flag.
        if (segments.isEmpty()) {
            Logger.getInstance().addEntry("debug", "can't get direction when no segments present");
            return false;
        } else if (segments.size() == 1 && segments.get(0) instanceof IsAngularSegment) {
            return ((IsAngularSegment) segments.get(0)).isCCW();
        } else {
            // Vertices are the first start followed by every end, so a closed path repeats its
            // first point at the end of the list.
            List<double[]> verts = new ArrayList<>();
            verts.add(segments.get(0).getStart());
            for (PathSegmentAbsolute segment : segments) {
                verts.add(segment.getEnd());
            }
            return VecMath.isCCW(verts);
        }
    }

    /**
     * A single arc is set to CCW and a single non-arc segment is left alone. For longer lists a
     * CompositePath built from them tests the winding, and if it is not CCW the list is rebuilt in
     * reverse.
     */
    public static void orientCCW(List<PathSegmentAbsolute> segs) {
        if (!segs.isEmpty()) {
            if (segs.size() == 1) {
                if (segs.get(0) instanceof IsArcAbsolute) {
                    ((IsArcAbsolute) segs.get(0)).setOrientation(true);
                }
                return;

            } else {
                try {
                    CompositePath cp = new CompositePath(segs);
                    if (!cp.isCCW()) {
                        PathSegmentAbsolute reversedSeg;
                        int idx = segs.size();
                        // Removing at idx and appending the reversed segment reverses the order in
                        // place: [A,B,C] becomes [A,B,C'], then [A,C',B'], then [C',B',A'].
                        while (--idx >= 0) {
                            PathSegmentAbsolute seg = segs.remove(idx);
                            reversedSeg = seg.reverse();
                            // The parent link is copied onto the reversed segment so it stays
                            // traceable after the swap.
                            if (seg.getParentThing2D() != null) {
                                reversedSeg.setParentThing2D(seg.getParentThing2D());
                            }
                            segs.add(reversedSeg);
                        }
                    }
                } catch (IndexOutOfBoundsException ex) {
                    // An index error while testing or reversing is logged and not rethrown.
                    Logger.getInstance().addEntry("minor", "could not determine orientation of path");
                }
            }
        }
    }

    /**
     * Mirror of orientCCW: a single arc is set to CW, and a multi-segment list is reversed only
     * when it tests CCW.
     */
    public static void orientCW(List<PathSegmentAbsolute> segs) {
        if (!segs.isEmpty()) {
            if (segs.size() == 1) {
                if (segs.get(0) instanceof IsArcAbsolute) {
                    ((IsArcAbsolute) segs.get(0)).setOrientation(false);
                }
                return;

            } else {
                try {
                    CompositePath cp = new CompositePath(segs);
                    if (cp.isCCW()) {
                        PathSegmentAbsolute reversedSeg;
                        int idx = segs.size();
                        while (--idx >= 0) {
                            PathSegmentAbsolute seg = segs.remove(idx);
                            reversedSeg = seg.reverse();
                            if (seg.getParentThing2D() != null) {
                                reversedSeg.setParentThing2D(seg.getParentThing2D());
                            }
                            segs.add(reversedSeg);
                        }
                    }
                } catch (IndexOutOfBoundsException ex) {
                    Logger.getInstance().addEntry("minor", "could not determine orientation of path");
                }
            }
        }
    }

    public static void orientSegments(List<PathSegmentAbsolute> segments, boolean CCW) {
        if (CCW) {
            orientCCW(segments);
        } else {
            orientCW(segments);
        }
    }

    /**
     * Uses a tolerance of 1e-10.
     */
    public static boolean hasPointOnBoundary(List<PathSegmentAbsolute> boundary, double[] pt, boolean canBeArc) {
        return hasPointOnBoundary(boundary, pt, canBeArc, 1e-10);
    }

    public static boolean hasPointOnBoundary(List<PathSegmentAbsolute> boundary, double[] pt, boolean canBeArc, double tolerance) {

        // The point counts only if some segment passes within tolerance of it and that segment
        // also lies on the boundary of the Area built from the whole list.
        Area area = AreaFactory.makeArea(boundary);
        for (PathSegmentAbsolute segment : boundary) {
            if (segment instanceof IsArcAbsolute && canBeArc) {
                if (segment.isOnPathSegment(pt, tolerance) && segment.isOnBoundary(area)) {
                    return true;
                }
            } else {
                if (segment.isOnPathSegment(pt, tolerance) && segment.isOnBoundary(area)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each list is wrapped in a PathSegmentAbsolutesManager, which decides equality within the
     * tolerance.
     */
    public static boolean equalSegments(List<PathSegmentAbsolute> segments1, List<PathSegmentAbsolute> segments2, double tolerance) {
        PathSegmentAbsolutesManager list1 = new PathSegmentAbsolutesManager(segments1);
        PathSegmentAbsolutesManager list2 = new PathSegmentAbsolutesManager(segments2);
        return list1.equals(list2, tolerance);
    }

    /**
     * Walks backward and drops every INCOMING or OUTGOING segment; a line-shaped one also removes
     * the collinear overlap it shares with other lines.
     */
    public static void removeIncomingAndOutgoingSegmentsForBuildingPerimeterFrom(List<PathSegmentAbsolute> segments) {
        PathSegmentAbsolute segment;
        int idx = segments.size();
        while (--idx >= 0) {
            segment = segments.get(idx);
            if (segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.INCOMING
                    || segment.getSegType() == PathSegmentAbsolute.SEG_TYPE.OUTGOING) {
                segments.remove(idx);
                if (segment instanceof LineSegmentAbsolute) {
                    LineSegmentAbsolute line = (LineSegmentAbsolute) segment;
                    removeCollinearSegmentsWith(segments, line);
                    // removeCollinearSegmentsWith can remove and append segments, so idx is reset
                    // to the size and the scan restarts from the end of the changed list.
                    idx = segments.size();
                }
            }
        }
    }

    /**
     * Scans collinear lines backward: one matching bendLine in either direction within
     * Constants.eps is removed outright, and one that overlaps it is replaced by the pieces left
     * after cutting out the shared part.
     */
    public static void removeCollinearSegmentsWith(List<PathSegmentAbsolute> segments, LineSegmentAbsolute bendLine) {
        LineSegmentAbsolute tmpSegment;
        PathSegmentAbsolute segment;
        int idx = segments.size();
        while (--idx >= 0) {
            if (segments.get(idx) instanceof LineSegmentAbsolute) {
                segment = segments.get(idx);
                LineSegmentAbsolute l = (LineSegmentAbsolute) segment;
                if (bendLine.isCollinearWith((LineSegmentAbsolute) segment)) {
                    if (!l.approxEquals(bendLine, Constants.eps) && !l.approxEquals(bendLine.reverse(), Constants.eps)) { // don't include the bendLine itself as a segment to subtract... 
                        if (l.hasOverlap(bendLine)) {

                            // break the non-bend segment down into segments and remove the ones covered in the bend segment
                            segments.remove(idx);

                            List<PathSegmentAbsolute> subSegments = new ArrayList<>();
                            // When l is longer, l is split at bendLine's endpoints and the piece
                            // matching bendLine is dropped; for l (0,0)-(10,0) and bendLine
                            // (3,0)-(5,0), a split into (0,0)-(3,0), (3,0)-(5,0) and (5,0)-(10,0)
                            // keeps the outer two. Otherwise bendLine is split at l's endpoints
                            // and the piece matching l is dropped.
                            if (ScalarMath.greaterThan(l.pathLength(), bendLine.pathLength())) {

                                tmpSegment = l.copy();
                                tmpSegment.addIntersection(bendLine.getStart());
                                tmpSegment.addIntersection(bendLine.getEnd());
                                subSegments.addAll(PathSegmentAbsolutesManager.breakSegmentAtIntersections(tmpSegment));

                                // now take out the bend... don't want to subtract the entire bend again
                                for (PathSegmentAbsolute subSegment : subSegments) {
                                    if (subSegment.approxEquals(bendLine, Constants.eps) || subSegment.approxEquals(bendLine.reverse(), Constants.eps)) {
                                        subSegments.remove(subSegment);
                                        // Breaking right after the removal stops the for-each loop
                                        // before it walks the changed list, and takes out only one
                                        // matching piece.
                                        break;
                                    }
                                }
                            } else {

                                tmpSegment = bendLine.copy();
                                tmpSegment.addIntersection(l.getStart());
                                tmpSegment.addIntersection(l.getEnd());
                                subSegments.addAll(PathSegmentAbsolutesManager.breakSegmentAtIntersections(tmpSegment));

                                // now take out the bend... don't want to subtract the entire bend again
                                for (PathSegmentAbsolute subSegment : subSegments) {
                                    if (subSegment.approxEquals(l, Constants.eps) || subSegment.approxEquals(l.reverse(), Constants.eps)) {
                                        subSegments.remove(subSegment);
                                        break;
                                    }
                                }
                            }

                            // Pieces are appended at the end, past the indices the backward scan
                            // has yet to visit, so they are not rechecked in this pass.
                            segments.addAll(subSegments);
                        }
                    } else {

                        // A line matching bendLine itself is removed without splitting.
                        segments.remove(idx);
                    }
                }
            }
        }
    }
}
