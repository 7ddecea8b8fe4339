/*
 * Computes 2D outlines in face or flat pattern coordinates by splitting segment lists where they
 * cross and regrouping the pieces. subtract is the core step. It copies both loops and winds them
 * opposite ways, then breaks every segment at the crossings. Outline pieces outside the cut and
 * cut pieces inside the outline are kept and chained into closed loops. The face and flat pattern
 * cut methods and buildFaceProfiles all go through subtract, while the flat pattern walk and the
 * bend projection work directly on segments and vertices.
 */
package com.melrivel.things.solids.cutnbend;

import com.melrivel.space.AreaFactory;
import com.melrivel.space.SurfaceType;
import com.melrivel.space.VecMath;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.solids.segments.SolidSegmentVerts;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.LineSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Builds the outlines that cutting and bending leave: a face or flat pattern outline with a cut
 * taken out of its edge, the flat pieces of a face left between its bends, the walk around a flat
 * pattern used to find reliefs, and the outline of a bent bend as seen from the face beside it.
 * Outlines are joined from pieces of segments broken where they cross, so arcs stay arcs.
 */
public class ProfileFactory {

    /**
     * The cutouts of the face's flats, in face coordinates, each wound against the face outline.
     */
    public static List<List<PathSegmentAbsolute>> recordCutoutsForBuildingProfiles(Face parentFace) {
        List<List<PathSegmentAbsolute>> cutouts = new ArrayList<>();
        // Winding is read from the face corners as they stand (AS_IS), and the flag passed on is
        // the inverse of their counter-clockwise test.
        boolean orientation = !VecMath.isCCW(parentFace.getCorners(Connectable.CONNECTION_TYPE.AS_IS));
        List<Attachment2D> attachment2Ds = parentFace.getFlats().getAttachment2Ds();
        // Walks the attachments from last to first, so the cutouts come out in reverse attachment
        // order.
        for (int idx = attachment2Ds.size(); --idx >= 0;) {
            Thing2D child = attachment2Ds.get(idx).getChild();
            // Children that are null, not of CUTOUT type or not path objects are skipped, so a
            // face without cutouts gives an empty list.
            if (child != null && child.getType() == Thing2D.PATH_TYPE.CUTOUT && child instanceof PathObject) {
                List<PathSegmentAbsolute> cutout = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(child);
                PathSegmentAbsoluteInterragator.orientSegments(cutout, orientation);
                cutouts.add(cutout);
            }
        }
        return cutouts;
    }

    /**
     * The closed outlines left when the cut is taken out of the outline. Pieces of the outline
     * inside the cut or along its edge are dropped, and pieces of the cut inside the outline are
     * kept, run the other way. Neither list is changed.
     */
    public static List<List<PathSegmentAbsolute>> subtract(List<PathSegmentAbsolute> outline, List<PathSegmentAbsolute> cut) {
        // Works on copies because intersection points are stored on the segments themselves and
        // orientation is changed in place.
        List<PathSegmentAbsolute> outlineCopy = PathSegmentAbsolutesManager.copyListOfSegments(outline);
        List<PathSegmentAbsolute> cutCopy = PathSegmentAbsolutesManager.copyListOfSegments(cut);
        // Intersection points left from earlier work would otherwise split the pieces at the wrong
        // places.
        for (PathSegmentAbsolute segment : outlineCopy) {
            segment.clearIntersections();
        }
        for (PathSegmentAbsolute segment : cutCopy) {
            segment.clearIntersections();
        }
        // With opposite windings, the kept cut pieces run in the same sense as the outline around
        // each remaining loop, so they chain end to start.
        PathSegmentAbsoluteInterragator.orientCCW(outlineCopy);
        PathSegmentAbsoluteInterragator.orientCW(cutCopy);
        // The areas are built from the whole loops before anything is broken, and they are used
        // only to classify pieces.
        Area outlineArea = AreaFactory.makeArea(outlineCopy);
        Area cutArea = AreaFactory.makeArea(cutCopy);

        // Each cut segment is intersected with all the outline segments, so both lists can then be
        // broken at the shared crossing points.
        for (PathSegmentAbsolute segment : cutCopy) {
            PathSegmentAbsolutesManager.findIntersections(outlineCopy, segment);
        }
        List<PathSegmentAbsolute> pool = new ArrayList<>();
        for (PathSegmentAbsolute piece : breakAll(outlineCopy)) {
            // Pieces with no length are always dropped.
            if (!piece.isEmpty() && !piece.isInArea(cutArea) && !piece.isOnBoundary(cutArea)) {
                pool.add(piece);
            }
        }
        for (PathSegmentAbsolute piece : breakAll(cutCopy)) {
            if (!piece.isEmpty() && piece.isInArea(outlineArea)) {
                pool.add(piece);
            }
        }
        // For example, outline square (0,0)-(10,10) minus cut square (5,5)-(15,15): the crossings
        // are (10,5) and (5,10). The outline keeps (10,0)-(10,5) and (5,10)-(0,10) along with the
        // pieces that do not touch the cut. The cut adds (10,5)-(5,5)-(5,10), which leaves one
        // L-shaped loop.
        List<List<PathSegmentAbsolute>> loops = new ArrayList<>();
        // The loop ends only once buildPerimeter has taken every piece out of the pool. Chains of
        // a single piece, or chains that do not return to their start, are discarded.
        while (!pool.isEmpty()) {
            List<PathSegmentAbsolute> loop = PathSegmentAbsolutesManager.buildPerimeter(pool);
            if (loop.size() > 1 && PathSegmentAbsolutesManager.isLoopFromStart(loop.get(0).getStart(), loop.get(loop.size() - 1).getEnd())) {
                loops.add(loop);
            }
        }
        return loops;
    }

    /**
     * Splits every segment at its recorded intersection points and returns all the pieces in list
     * order.
     */
    private static List<PathSegmentAbsolute> breakAll(List<PathSegmentAbsolute> segments) {
        List<PathSegmentAbsolute> pieces = new ArrayList<>();
        for (PathSegmentAbsolute segment : segments) {
            pieces.addAll(PathSegmentAbsolutesManager.breakSegmentAtIntersections(segment));
        }
        return pieces;
    }

    /**
     * Compares absolute areas because calcArea's sign follows the winding, and on a tie the first
     * loop is kept. Starting at -1 means a lone zero-area loop is still chosen, and an empty input
     * gives an empty list.
     */
    private static List<PathSegmentAbsolute> largest(List<List<PathSegmentAbsolute>> loops) {
        List<PathSegmentAbsolute> largest = new ArrayList<>();
        double largestArea = -1;
        for (List<PathSegmentAbsolute> loop : loops) {
            double area = Math.abs(AreaFactory.calcArea(loop));
            if (area > largestArea) {
                largestArea = area;
                largest = loop;
            }
        }
        return largest;
    }

    /**
     * The face outline with the attached path object cut out of it, one CompositePath per piece
     * left. Empty when the attachment holds no path object.
     */
    public static List<CompositePath> makeFaceProfilesFromCut(Face face, Attachment2D attachment, Connectable.CONNECTION_TYPE connectionType) {
        List<CompositePath> profiles = new ArrayList<>();
        if (!(attachment.getChild() instanceof PathObject)) {
            return profiles;
        }
        // The outline and the cut are built with the same connection type, so both lie in one
        // coordinate frame.
        List<PathSegmentAbsolute> outline = face.makeSegmentsInFaceCoords(connectionType);
        List<PathSegmentAbsolute> cut = PathSegmentAbsoluteInterragator.makeSegmentsInFaceCoords(attachment.getChild(), connectionType);
        for (List<PathSegmentAbsolute> loop : subtract(outline, cut)) {
            // Each loop left by subtract becomes its own path and shares the face's parser.
            profiles.add(new CompositePath(loop, face.getParser()));
        }
        return profiles;
    }

    /**
     * The flat pattern's profile with the subject cut out of it; the largest piece left.
     */
    public static List<PathSegmentAbsolute> makeFlatpatternProfileFromCut(Thing2D subject, FlatpatternThing2D flatpattern) {
        // The outline and the cut are both built relative to the flat pattern, so they share one
        // frame.
        List<PathSegmentAbsolute> outline = PathSegmentAbsoluteInterragator.makeSegmentsRelativeTo(flatpattern, flatpattern.getProfile());
        List<PathSegmentAbsolute> cut = PathSegmentAbsoluteInterragator.makeSegmentsRelativeTo(flatpattern, subject);
        // With nothing to cut, the outline is returned uncut.
        if (cut.isEmpty()) {
            return outline;
        }
        // Smaller fragments split off by the cut are discarded, and if no loop remains the result
        // is empty.
        return largest(subtract(outline, cut));
    }

    /**
     * The flat pieces of the face left between its bends, in the face coordinates of the given
     * connection type. The edges shared with the bends keep the bends' incoming and outgoing
     * segment types.
     */
    public static List<List<PathSegmentAbsolute>> buildFaceProfiles(Face f, List<List<PathSegmentAbsolute>> bends, Connectable.CONNECTION_TYPE connectionType) {
        List<List<PathSegmentAbsolute>> faces = new ArrayList<>();
        // Starts from the whole face and cuts each bend out of every piece made so far. A bend
        // strip across a piece splits it in two, so a rectangle crossed by two separate strips
        // ends as three flats.
        faces.add(f.makeSegmentsInFaceCoords(connectionType));
        for (List<PathSegmentAbsolute> bend : bends) {
            List<List<PathSegmentAbsolute>> pieces = new ArrayList<>();
            for (List<PathSegmentAbsolute> face : faces) {
                pieces.addAll(subtract(face, bend));
            }
            faces = pieces;
        }
        // Gives all returned flats one counter-clockwise winding, whatever order the pieces were
        // chained in.
        for (List<PathSegmentAbsolute> face : faces) {
            PathSegmentAbsoluteInterragator.orientCCW(face);
        }
        return faces;
    }

    /**
     * The next segment when walking a flat pattern from the end of currentSeg: a bend piece meeting
     * that point is taken first, then the part of an outline or cutout segment that leaves that
     * point. Bend pieces walked, currentSeg included, are recorded as encountered. Segments already walked (badSegments) and currentSeg
     * itself are skipped. Null when the walk cannot go on.
     */
    public static PathSegmentAbsolute getNextFlatPatternSegment(List<PathSegmentAbsolute> face, List<List<PathSegmentAbsolute>> cutouts,
            List<PathSegmentAbsolute> bendSegs, PathSegmentAbsolute currentSeg, double[] startPt,
            Set<PathSegmentAbsolute> encounteredBendSegs, List<PathSegmentAbsolute> badSegments) {
        // The walk continues from the point where currentSeg ends.
        double[] end = currentSeg.getEnd();
        // currentSeg is recorded only when containsSegment finds it among the bend segments.
        if (PathSegmentAbsolutesManager.containsSegment(bendSegs, currentSeg)) {
            encounteredBendSegs.add(currentSeg);
        }

        // Bend segments are tried before any outline, so where a bend meets the outline the walk
        // turns onto the bend.
        for (PathSegmentAbsolute bendSeg : bendSegs) {
            if (isWalked(bendSeg, currentSeg, badSegments)) {
                continue;
            }
            if (VecMath.equal2D(bendSeg.getStart(), end)) {
                encounteredBendSegs.add(bendSeg);
                return bendSeg;
            }
            // A bend segment that ends here is returned reversed so that it starts at this point.
            // The original segment, not the reversed copy, is what gets recorded.
            if (VecMath.equal2D(bendSeg.getEnd(), end)) {
                encounteredBendSegs.add(bendSeg);
                return bendSeg.reverse();
            }
        }

        // The face outline is searched before the cutouts, in list order, and the first match
        // wins.
        List<List<PathSegmentAbsolute>> outlines = new ArrayList<>();
        outlines.add(face);
        outlines.addAll(cutouts);
        for (List<PathSegmentAbsolute> outline : outlines) {
            for (PathSegmentAbsolute segment : outline) {
                // Splitting at recorded intersections lets the walk leave an outline at a crossing
                // point, not only at segment ends.
                for (PathSegmentAbsolute piece : PathSegmentAbsolutesManager.breakSegmentAtIntersections(segment)) {
                    if (!piece.isEmpty() && !isWalked(piece, currentSeg, badSegments)) {
                        if (VecMath.equal2D(piece.getStart(), end)) {
                            return piece;
                        }
                        // When the point lies partway along a piece, the piece is split there and
                        // the part starting at the point is returned; for example, point (4,0) on
                        // (0,0)-(10,0) gives (4,0)-(10,0).
                        if (piece.isOnPathSegment(end) && !VecMath.equal2D(piece.getEnd(), end)) {
                            List<double[]> breakPoint = new ArrayList<>();
                            breakPoint.add(end);
                            for (PathSegmentAbsolute rest : piece.breakSegmentAtIntersections(breakPoint).getSegments()) {
                                if (VecMath.equal2D(rest.getStart(), end)) {
                                    return rest;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when every segment that leaves this point has already been walked, or when no
        // segment leaves it at all.
        return null;
    }

    /**
     * A segment counts as walked when it matches currentSeg or any bad segment in either
     * direction. The same-direction test uses a 1e-8 tolerance.
     */
    private static boolean isWalked(PathSegmentAbsolute segment, PathSegmentAbsolute currentSeg, List<PathSegmentAbsolute> badSegments) {
        if (segment.approxEquals(currentSeg, 1e-8) || segment.isReverseOf(currentSeg)) {
            return true;
        }
        for (PathSegmentAbsolute bad : badSegments) {
            if (segment.approxEquals(bad, 1e-8) || segment.isReverseOf(bad)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The outline of the bent bend's top or bottom surface as seen from the face beside it, in the
     * bend's own coordinates: the surface's points along the chosen sides, with the height above
     * that face dropped.
     */
    public static List<CompositePath> buildProjectedDrawProfilesForBend(Seam seam, PathBend bend, SurfaceType surfaceType) {
        List<double[]> points = new ArrayList<>();
        // Vertices from all the listed sides are chained into one point list, in the order
        // getSideNumbers gives.
        for (Integer sideNumber : surfaceType.getSideNumbers()) {
            SolidSegmentVerts verts;
            // Every edge type other than TOP reads the bottom vertices.
            if (surfaceType.getEdgeType() == Solid.EDGE_TYPE.TOP) {
                verts = bend.getTopVertsAt(sideNumber, Connectable.CONNECTION_TYPE.AS_IS);
            } else {
                verts = bend.getBottomVertsAt(sideNumber, Connectable.CONNECTION_TYPE.AS_IS);
            }
            for (double[] vert : verts.getVerts()) {
                // A new array is made, so the outline shares no vertex array with the bend.
                double[] point = new double[]{vert[0], vert[1]};
                // Consecutive duplicates, such as where one side ends at the point where the next
                // begins, are added only once.
                if (points.isEmpty() || !VecMath.equal2D(points.get(points.size() - 1), point)) {
                    points.add(point);
                }
            }
        }
        List<CompositePath> profiles = new ArrayList<>();
        // Fewer than three distinct points cannot enclose an area, so an empty list is returned.
        if (points.size() < 3) {
            return profiles;
        }
        List<PathSegmentAbsolute> outline = new ArrayList<>();
        for (int i = 0; i < points.size(); i++) {
            // The modulo wraps the last point back to the first to close the loop; for example,
            // with 4 points, i = 3 pairs point 3 with point 0.
            double[] next = points.get((i + 1) % points.size());
            // Skips a zero-length edge, which happens when the first and last points coincide.
            if (!VecMath.equal2D(points.get(i), next)) {
                outline.add(new LineSegmentAbsolute(points.get(i), next));
            }
        }
        profiles.add(new CompositePath(outline, bend.getParser()));
        return profiles;
    }
}
