/*
 * Keeps one list of absolute segments that the undo buffer can snapshot and restore, and supplies
 * static helpers for list-based geometry. The usual flow records intersections on the segments
 * first, because the breaking helpers read the intersections each segment carries. It then breaks
 * the segments into pieces, drops empty or unwanted pieces and chains what remains into a loop
 * with buildPerimeter. mergeCutouts and findIntersectionsAndRetrieveSegments run that whole flow.
 * Many helpers change the lists passed in, notably the remove methods and buildPerimeter.
 */
package com.melrivel.things.thing2d.paths.compositePaths.lists;

import com.melrivel.space.AreaFactory;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.undo.UnCloneable;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of absolute path segments, and the static helpers that work on such lists: finding
 * and breaking at intersections, walking outlines and joining segments into closed perimeters.
 * Points are compared with VecMath.equal2D.
 */
public class PathSegmentAbsolutesManager implements UnCloneable {

    /**
     * Shared with whoever passed it to the constructor or received it from getSegments, so their
     * changes show here.
     */
    private final List<PathSegmentAbsolute> segments;

    public PathSegmentAbsolutesManager() {
        this.segments = new ArrayList<>();
    }

    /**
     * Keeps the given list itself.
     */
    public PathSegmentAbsolutesManager(List<PathSegmentAbsolute> segments) {
        this.segments = segments;
    }

    public List<PathSegmentAbsolute> getSegments() {
        return segments;
    }

    public boolean remove(PathSegmentAbsolute segment) {
        return segments.remove(segment);
    }

    /**
     * A snapshot for the undo buffer: a new manager holding a copy of the list, sharing the
     * segments themselves.
     */
    @Override
    public Object clone() {
        // The list copy keeps later adds and removes on this manager out of the snapshot, but
        // changes made to a segment itself show in both.
        return new PathSegmentAbsolutesManager(new ArrayList<>(segments));
    }

    /**
     * Puts back the segments of a snapshot made by clone.
     */
    @Override
    public void unClone(Object obj) {
        // Clearing first means segments added since the snapshot are dropped, not kept beside the
        // restored ones.
        segments.clear();
        segments.addAll(((PathSegmentAbsolutesManager) obj).segments);
    }

    /**
     * Equal when both hold the same number of segments and each segment of one matches a segment
     * of the other within the tolerance, in any order.
     */
    public boolean equals(PathSegmentAbsolutesManager other, double tolerance) {
        // The size check comes first because containsAll matches by membership rather than by
        // pairing. Even with it, lists {A, A, B} and {A, B, B} count as equal; without it, {A} and
        // {A, A} would as well.
        if (other == null || segments.size() != other.segments.size()) {
            return false;
        }
        return containsAll(segments, other.segments, tolerance) && containsAll(other.segments, segments, tolerance);
    }

    private static boolean containsAll(List<PathSegmentAbsolute> container, List<PathSegmentAbsolute> contained, double tolerance) {
        // Every segment of contained needs at least one match in container, and the same container
        // segment may match several of them.
        for (PathSegmentAbsolute segment : contained) {
            boolean found = false;
            for (PathSegmentAbsolute candidate : container) {
                if (candidate.approxEquals(segment, tolerance)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    // ***** lists of points *****

    public static boolean containsPoint(List<double[]> points, double[] point) {
        for (double[] p : points) {
            if (VecMath.equal2D(p, point)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes every point equal to the given one.
     */
    public static void removePoint(List<double[]> points, double[] point) {
        // Walks backwards so that removing an entry shifts only indices already checked.
        int idx = points.size();
        while (--idx >= 0) {
            if (VecMath.equal2D(points.get(idx), point)) {
                points.remove(idx);
            }
        }
    }

    private static void addPointQuietly(List<double[]> points, double[] point) {
        if (!containsPoint(points, point)) {
            points.add(point);
        }
    }

    /**
     * The intersections that are an end of one of the segments.
     */
    public static List<double[]> getIntersectionsInCommon(List<double[]> intersections, List<PathSegmentAbsolute> segments) {
        // Each intersection is added at most once, and the inner break stops at the first segment
        // ending there.
        List<double[]> common = new ArrayList<>();
        for (double[] intersection : intersections) {
            for (PathSegmentAbsolute segment : segments) {
                if (VecMath.equal2D(segment.getStart(), intersection) || VecMath.equal2D(segment.getEnd(), intersection)) {
                    addPointQuietly(common, intersection);
                    break;
                }
            }
        }
        return common;
    }

    public static boolean isLoopFromStart(double[] start, double[] currentEnd) {
        return VecMath.equal2D(start, currentEnd);
    }

    // ***** lists of segments *****

    public static void removeEmptySegments(List<PathSegmentAbsolute> segments) {
        // Null entries are removed along with empty ones, and walking backwards keeps a removal
        // from skipping the entry after it.
        int idx = segments.size();
        while (--idx >= 0) {
            if (segments.get(idx) == null || segments.get(idx).isEmpty()) {
                segments.remove(idx);
            }
        }
    }

    /**
     * Removes every segment equal to the given one.
     */
    public static void removeSegment(List<PathSegmentAbsolute> segments, PathSegmentAbsolute segment) {
        int idx = segments.size();
        while (--idx >= 0) {
            // Matches by equals, unlike removePoint's tolerance test on points.
            if (segments.get(idx).equals(segment)) {
                segments.remove(idx);
            }
        }
    }

    public static boolean containsSegment(List<PathSegmentAbsolute> segments, PathSegmentAbsolute segment) {
        return segments.contains(segment);
    }

    public static List<PathSegmentAbsolute> copyListOfSegments(List<PathSegmentAbsolute> segments) {
        List<PathSegmentAbsolute> copies = new ArrayList<>();
        for (PathSegmentAbsolute segment : segments) {
            copies.add(segment.copy());
        }
        return copies;
    }

    public static List<PathSegmentAbsolute> getBendSegmentsIn(List<PathSegmentAbsolute> segments) {
        List<PathSegmentAbsolute> bendSegments = new ArrayList<>();
        for (PathSegmentAbsolute segment : segments) {
            // Segments without a type are skipped rather than dereferenced.
            if (segment.getSegType() != null && segment.getSegType().isBendSegment()) {
                bendSegments.add(segment);
            }
        }
        return bendSegments;
    }

    /**
     * The segments that start or end at the point.
     */
    public static List<PathSegmentAbsolute> getSegmentsIncidentTo(List<PathSegmentAbsolute> segments, double[] point) {
        List<PathSegmentAbsolute> incident = new ArrayList<>();
        for (PathSegmentAbsolute segment : segments) {
            if (VecMath.equal2D(segment.getStart(), point) || VecMath.equal2D(segment.getEnd(), point)) {
                incident.add(segment);
            }
        }
        return incident;
    }

    /**
     * The segment after the one at idx, wrapping from the last to the first.
     */
    public static PathSegmentAbsolute getNextSegmentInList(List<PathSegmentAbsolute> segments, int idx) {
        // With four segments, idx 3 gives index 0, because floorMod keeps the result in range. An
        // empty list makes floorMod divide by zero and throw ArithmeticException.
        return segments.get(Math.floorMod(idx + 1, segments.size()));
    }

    /**
     * The segment before the one at idx, wrapping from the first to the last.
     */
    public static PathSegmentAbsolute getPreviousSegmentInList(List<PathSegmentAbsolute> segments, int idx) {
        // With four segments, idx 0 gives floorMod(-1, 4) = 3, where a plain % would give -1.
        return segments.get(Math.floorMod(idx - 1, segments.size()));
    }

    public static int getIndexOfSmallestMagnitudeStartPoint(List<PathSegmentAbsolute> segments) {
        // Starts at index 0, which is also what an empty list returns.
        int idx = 0;
        double min = Double.MAX_VALUE;
        for (int i = 0; i < segments.size(); i++) {
            double magnitude = VecMath.magnitude(segments.get(i).getStart());
            // Strict less-than keeps the earliest segment on a tie, so start magnitudes 2, 1, 1
            // give index 1.
            if (magnitude < min) {
                min = magnitude;
                idx = i;
            }
        }
        return idx;
    }

    /**
     * The index of the first segment that the point lies on, or -1.
     */
    public static int getSegmentIndexAtPoint(List<PathSegmentAbsolute> segments, double[] point) {
        for (int i = 0; i < segments.size(); i++) {
            // Where two segments share a vertex, the one with the lower index wins.
            if (segments.get(i).isOnPathSegment(point)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The segment of the face outline or of a cutout that the point lies on, other than exclude.
     * At a vertex, the segment starting there is preferred to the one ending there. Null when the
     * point is on no segment.
     */
    public static PathSegmentAbsolute getSegmentAtPoint(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts, PathSegmentAbsolute exclude, double[] point) {
        // The face is searched before the cutouts, so when both hold a matching segment, the
        // face's is found first.
        List<List<PathSegmentAbsolute>> all = new ArrayList<>();
        all.add(face);
        all.addAll(cutouts);
        PathSegmentAbsolute endingAtPoint = null;
        for (List<PathSegmentAbsolute> segments : all) {
            for (PathSegmentAbsolute segment : segments) {
                // exclude is compared by identity, so an equal but distinct segment is still
                // found.
                if (segment != exclude && segment.isOnPathSegment(point)) {
                    // A segment not ending at the point is returned at once; of the segments
                    // ending there, only the first found is kept as the fallback. Example: at a
                    // vertex where A ends and B starts, A is seen first and held, then B is
                    // returned.
                    if (!VecMath.equal2D(segment.getEnd(), point)) {
                        return segment;
                    }
                    if (endingAtPoint == null) {
                        endingAtPoint = segment;
                    }
                }
            }
        }
        return endingAtPoint;
    }

    /**
     * True when every segment lies inside the area.
     */
    public static boolean isInArea(List<PathSegmentAbsolute> segments, Area area) {
        for (PathSegmentAbsolute segment : segments) {
            if (!segment.isInArea(area)) {
                return false;
            }
        }
        // Without this, an empty list would count as inside every area.
        return !segments.isEmpty();
    }

    // ***** intersections *****

    public static boolean intersects(List<PathSegmentAbsolute> segments, PathSegmentAbsolute segment) {
        for (PathSegmentAbsolute s : segments) {
            if (s.intersects(segment)) {
                return true;
            }
        }
        return false;
    }

    public static boolean intersects(List<PathSegmentAbsolute> segments1, List<PathSegmentAbsolute> segments2) {
        for (PathSegmentAbsolute segment : segments2) {
            if (intersects(segments1, segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The points where the segment meets the segments of the list, each once. They are recorded on
     * the segments as well.
     */
    public static List<double[]> findIntersections(List<PathSegmentAbsolute> segments, PathSegmentAbsolute segment) {
        List<double[]> intersections = new ArrayList<>();
        // addPointQuietly drops points already found, so a crossing at a vertex shared by two list
        // segments appears once.
        for (PathSegmentAbsolute s : segments) {
            for (double[] intersection : s.findIntersections(segment)) {
                addPointQuietly(intersections, intersection);
            }
        }
        return intersections;
    }

    /**
     * The points where segments of different lists meet, each once. They are recorded on the
     * segments as well.
     */
    public static List<double[]> findIntersections(List<List<PathSegmentAbsolute>> segmentLists) {
        List<double[]> intersections = new ArrayList<>();
        for (int i = 0; i < segmentLists.size(); i++) {
            for (int j = i + 1; j < segmentLists.size(); j++) {
                // Only segments from different lists are tested against each other, and i < j
                // tests each pair of lists once; segments within one list are never tested
                // together.
                for (PathSegmentAbsolute segment : segmentLists.get(j)) {
                    for (double[] intersection : findIntersections(segmentLists.get(i), segment)) {
                        addPointQuietly(intersections, intersection);
                    }
                }
            }
        }
        return intersections;
    }

    /**
     * Breaks the segment at the intersections recorded on it. A segment with none is returned
     * whole.
     */
    public static List<PathSegmentAbsolute> breakSegmentAtIntersections(PathSegmentAbsolute segment) {
        // The break gets a copy, so whatever it does to that list leaves the list the segment
        // returned untouched.
        return segment.breakSegmentAtIntersections(new ArrayList<>(segment.getIntersections())).getSegments();
    }

    public static List<PathSegmentAbsolute> breakSegmentsAtIntersections(List<List<PathSegmentAbsolute>> segmentLists) {
        List<PathSegmentAbsolute> pieces = new ArrayList<>();
        for (List<PathSegmentAbsolute> segments : segmentLists) {
            for (PathSegmentAbsolute segment : segments) {
                pieces.addAll(breakSegmentAtIntersections(segment));
            }
        }
        return pieces;
    }

    /**
     * Sorts the intersections recorded on the segment along it and breaks it there. Empty pieces
     * are kept only when keepEmptySegments is set.
     */
    public static List<PathSegmentAbsolute> sortIntersectionsAndBreakSegmentAtIntersections(PathSegmentAbsolute segment, boolean keepEmptySegments) {
        // Copied so that removing empty pieces changes this list, not the SegmentInfo list behind
        // it.
        List<PathSegmentAbsolute> pieces = new ArrayList<>(breakSegmentAtIntersections(segment));
        if (!keepEmptySegments) {
            removeEmptySegments(pieces);
        }
        return pieces;
    }

    /**
     * Finds where the segments of all the lists meet, each segment with every other, and returns
     * all the segments broken at those points.
     */
    public static List<PathSegmentAbsolute> findIntersectionsAndRetrieveSegments(List<List<PathSegmentAbsolute>> segmentLists) {
        List<PathSegmentAbsolute> all = new ArrayList<>();
        for (List<PathSegmentAbsolute> segments : segmentLists) {
            all.addAll(segments);
        }
        // Unlike findIntersections over lists, every pair is tested, including segments of the
        // same list: three segments give the pairs 0-1, 0-2 and 1-2.
        for (int i = 0; i < all.size(); i++) {
            for (int j = i + 1; j < all.size(); j++) {
                all.get(i).findIntersections(all.get(j));
            }
        }
        List<PathSegmentAbsolute> pieces = new ArrayList<>();
        for (PathSegmentAbsolute segment : all) {
            pieces.addAll(breakSegmentAtIntersections(segment));
        }
        removeEmptySegments(pieces);
        return pieces;
    }

    // ***** perimeters *****

    /**
     * Joins segments into one closed loop, starting with the first segment of the list and
     * following, at each end, a segment that starts there (or, reversed, one that ends there). The
     * segments used are taken out of the list, so calling again builds the next loop from the rest.
     * The walk stops when the loop closes or no segment continues it.
     */
    public static List<PathSegmentAbsolute> buildPerimeter(List<PathSegmentAbsolute> segments) {
        List<PathSegmentAbsolute> perimeter = new ArrayList<>();
        if (segments.isEmpty()) {
            return perimeter;
        }
        // Removes from the caller's list; the chain grows from this first segment and closes when
        // an end reaches its start.
        PathSegmentAbsolute current = segments.remove(0);
        perimeter.add(current);
        double[] start = current.getStart();
        while (!segments.isEmpty() && !isLoopFromStart(start, current.getEnd())) {
            PathSegmentAbsolute next = null;
            for (int i = 0; i < segments.size(); i++) {
                // A segment starting at the current end is preferred, keeping its direction.
                if (VecMath.equal2D(segments.get(i).getStart(), current.getEnd())) {
                    next = segments.remove(i);
                    break;
                }
            }
            if (next == null) {
                for (int i = 0; i < segments.size(); i++) {
                    if (VecMath.equal2D(segments.get(i).getEnd(), current.getEnd())) {
                        // Reversed so its start meets the current end. Example: A runs
                        // (0,0)-(1,0), B runs (1,1)-(1,0), C runs (1,1)-(0,0). No segment starts
                        // at (1,0), so B is reversed to run to (1,1). C then starts there and ends
                        // at (0,0), closing the loop.
                        next = segments.remove(i).reverse();
                        break;
                    }
                }
            }
            if (next == null) {
                // With no continuation, the open chain is returned and the unused segments stay in
                // the caller's list.
                break;
            }
            perimeter.add(next);
            current = next;
        }
        return perimeter;
    }

    /**
     * The outline of the union of the cutouts, in face coordinates.
     */
    public static List<PathSegmentAbsolute> mergeCutouts(List<PathObject> cutouts) {
        List<List<PathSegmentAbsolute>> segmentLists = new ArrayList<>();
        for (PathObject cutout : cutouts) {
            segmentLists.add(PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(cutout));
        }
        // The areas are built from the whole cutouts before any breaking.
        List<Area> areas = AreaFactory.makeAreas(segmentLists);
        // Records intersections on the segments, which the break below depends on.
        findIntersections(segmentLists);
        List<PathSegmentAbsolute> pieces = breakSegmentsAtIntersections(segmentLists);
        int idx = pieces.size();
        while (--idx >= 0) {
            // Pieces that isInAreas reports for the cutout areas are dropped, leaving those on the
            // union's outline.
            if (pieces.get(idx).isEmpty() || pieces.get(idx).isInAreas(areas)) {
                pieces.remove(idx);
            }
        }
        // Only the loop through the first remaining piece is returned; pieces of any other loop
        // stay in the local list and are discarded.
        return buildPerimeter(pieces);
    }

    /**
     * A corner is accepted when the stretch of the bend edge's line from p1 to p2 stays on the
     * face, inside it or along its edge, and outside every cutout, so moving the corner there
     * crosses no gap in the material.
     */
    public static boolean validateCornerViaMontonicityCheck(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts,
            LineSegmentAbsolute bendEdge, double[] p1, double[] p2) {
        // Coincident points make no stretch to test, so the corner is accepted.
        if (VecMath.equal2D(p1, p2)) {
            return true;
        }
        // The stretch takes the bend edge's segment type.
        LineSegmentAbsolute stretch = new LineSegmentAbsolute(p1, p2, bendEdge.getSegType());
        Area faceArea = AreaFactory.makeArea(face);
        // Touching the face boundary counts as being on the face, so a stretch along an outer edge
        // is accepted.
        if (!stretch.isInArea(faceArea) && !stretch.isOnBoundary(faceArea)) {
            return false;
        }
        // The cutout areas are built only after the face test passes.
        return !stretch.isInAreas(AreaFactory.makeAreas(cutouts));
    }
}
