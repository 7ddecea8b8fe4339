/*
 * Collects the adjusted outline segments of each visited solid and, after the visit, joins them
 * into closed loops held in a ProfileManager. Each solid's profile is given segment types
 * (INCOMING, OUTGOING, BENDSEG or PROFILE), converted to part or view coordinates, oriented
 * counter-clockwise and appended to allSegments. generateLoops must then run once. It builds the
 * outer loop first, starting near the segment farthest from the origin, and turns whatever
 * segments are left into inner loops.
 */
package com.melrivel.things.models;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.logger.Logger;
import com.melrivel.space.ScalarMath;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Connectable.CONNECTION_TYPE;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.solids.Sweep;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.PathBend;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsoluteInterragator;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;
import com.melrivel.things.visitors.Thing3DVisitorStrategy;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class AdjustedProfileGeneratorStrategy implements Thing3DVisitorStrategy {

    /**
     * Filled during the visit and drained by generateLoops. It is shared by the outer-loop and
     * inner-loop passes, so their order matters.
     */
    private final List<PathSegmentAbsolute> allSegments;
    private final ProfileManager profileManager;
    private final CONNECTION_TYPE connectionType;
    /**
     * orientToView chooses the coordinate conversion in actOn. combineSegments decides whether
     * each built loop is merged with combineSegmentsMinusLast.
     */
    private final boolean combineSegments, orientToView;

    public AdjustedProfileGeneratorStrategy(CONNECTION_TYPE connectionType, boolean combineSegments) {
        this(connectionType, combineSegments, false);
    }

    public AdjustedProfileGeneratorStrategy(CONNECTION_TYPE connectionType, boolean combineSegments, boolean orientToView) {
        this.connectionType = connectionType;
        this.allSegments = new ArrayList<>();
        this.profileManager = new ProfileManager();
        this.combineSegments = combineSegments;
        this.orientToView = orientToView;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        // Non-solid things are ignored. Solids that are neither faces nor extruded side solids
        // keep a null profile, so the make methods return an empty list and nothing is added.
        if (thing3DToVisit instanceof Solid) {
            Solid solid = (Solid) thing3DToVisit;

            CompositePath adjustedProfile = null;

            if (solid instanceof Face) {
                Face f = (Face) thing3DToVisit;
                adjustedProfile = f.getAdjustedProfile();
            } else if (ThingInterrogator.isExtrudedSideSolid(solid)) {
                Sweep sweep = (Sweep) solid;
                adjustedProfile = sweep.getArea().makeCompositePath();
            }

            List<PathSegmentAbsolute> segmentsToAdd;
            if (this.orientToView) {
                segmentsToAdd = makeOutlineOrientedToViewCoords(solid, adjustedProfile);
            } else {
                segmentsToAdd = makeOutlineInPartCoords(solid, adjustedProfile);
            }
            // The list is oriented counter-clockwise before its segments are appended. Null or
            // empty segments are dropped.
            addToAllSegmentsQuietly(segmentsToAdd);
        }
    }

    private List<PathSegmentAbsolute> makeOutlineOrientedToViewCoords(Solid solid, CompositePath adjustedProfile) {
        List<PathSegmentAbsolute> outlineInPartCoords = new ArrayList<>();
        if (adjustedProfile != null) {
            List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterragator.makeAbsoluteSegments(adjustedProfile);
            setProperSegmentTypes(solid, segments);
            // Identical to makeOutlineInPartCoords except that it converts with
            // makeSegmentsOrientedToViewCoords.
            outlineInPartCoords.addAll(PathSegmentAbsoluteInterragator.makeSegmentsOrientedToViewCoords(solid, connectionType, segments));
        }
        return outlineInPartCoords;
    }

    private List<PathSegmentAbsolute> makeOutlineInPartCoords(Solid solid, CompositePath adjustedProfile) {
        List<PathSegmentAbsolute> outlineInPartCoords = new ArrayList<>();
        if (adjustedProfile != null) {
            List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterragator.makeAbsoluteSegments(adjustedProfile);
            setProperSegmentTypes(solid, segments);
            outlineInPartCoords.addAll(PathSegmentAbsoluteInterragator.makeSegmentsInPartCoords(solid, connectionType, segments));
        }
        return outlineInPartCoords;
    }

    /**
     * For a PathBend, each segment's direction (end minus start) is tested for being parallel to
     * the incoming edge's end point taken as a vector. The first match becomes INCOMING, every
     * later match becomes OUTGOING, and any segment that does not match becomes BENDSEG. For every
     * other solid, all segments are marked PROFILE. In both cases the segments get
     * solid.getFlats() as their parent.
     */
    private void setProperSegmentTypes(Solid solid, List<PathSegmentAbsolute> segments) {
        if (solid instanceof PathBend) {
            PathBend bend = (PathBend) solid;
            boolean incomingSet = false;
            double[] incomingBendEnd;
            
            // If anything in this chain is null, the edges are set up with
            // setEdgesForThisFlatPattern and the lookup is retried once. A second
            // NullPointerException is not caught and leaves the method.
            try {
                incomingBendEnd = Arrays.copyOf(bend.getIncomingEdge().getEnd().getDPoint(), 3);                
            } catch (NullPointerException ex) {
                bend.setEdgesForThisFlatPattern();
                incomingBendEnd = Arrays.copyOf(bend.getIncomingEdge().getEnd().getDPoint(), 3);
            }

            for (PathSegmentAbsolute segment : segments) {
                // copyOf pads with zeros or truncates to three components, so both vectors are
                // compared in 3D.
                double[] segmentEnd = Arrays.copyOf(VecMath.subtract(segment.getEnd(), segment.getStart()), 3);
                if (VecMath.parallel(incomingBendEnd, segmentEnd, Constants.eps)) {
                    if (!incomingSet) {
                        segment.setSegType(PathSegmentAbsolute.SEG_TYPE.INCOMING);
                        incomingSet = true;
                    } else {
                        segment.setSegType(PathSegmentAbsolute.SEG_TYPE.OUTGOING);
                    }
                } else {
                    segment.setSegType(PathSegmentAbsolute.SEG_TYPE.BENDSEG);
                }
            }

        } else {
            PathSegmentAbsoluteInterragator.setSegmentTypeTo(segments, PathSegmentAbsolute.SEG_TYPE.PROFILE);
        }
        PathSegmentAbsoluteInterragator.setParentThing2D(segments, solid.getFlats());
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        return connection.isExist() && connection.getChild().isExist() && !connection.isVirtual();
    }

    public ProfileManager getProfileManager() {
        return profileManager;
    }

    /**
     * Null or empty segments are skipped without any notice.
     */
    private void addToAllSegmentsQuietly(PathSegmentAbsolute segment) {
        if ((segment != null) && !segment.isEmpty()) {
            allSegments.add(segment);
        }
    }

    public void addToAllSegmentsAsIs(List<PathSegmentAbsolute> nextSegments) {
        for (PathSegmentAbsolute nextSegment : nextSegments) {
            addToAllSegmentsQuietly(nextSegment);
        }
    }

    /**
     * Orients the given list counter-clockwise, then adds its segments through
     * addToAllSegmentsAsIs. addToAllSegmentsAsIs itself does no reorienting.
     */
    public void addToAllSegmentsQuietly(List<PathSegmentAbsolute> nextSegments) {
        PathSegmentAbsoluteInterragator.orientCCW(nextSegments);
        addToAllSegmentsAsIs(nextSegments);
    }

    public void generateLoops() {
        // The outer loop must be built first, because generateInnerLoops treats every segment
        // still in allSegments as part of an inner loop.
        generateOuterLoop();
        generateInnerLoops();
    }

    public void generateOuterLoop() {
        // With no collected segments, no outer loop is added and the ProfileManager stays empty.
        if (!allSegments.isEmpty()) {
            prepForOuterLoopGeneration();

            List<PathSegmentAbsolute> perimeter = PathSegmentAbsolutesManager.buildPerimeter(allSegments);
            PathSegmentAbsoluteInterragator.orientCCW(perimeter);
            if (combineSegments) {
                PathSegmentAbsoluteInterragator.combineSegmentsMinusLast(perimeter);
            }
            profileManager.addOuterLoopSegments(perimeter);
            
        }
    }

    private void prepForOuterLoopGeneration() {
        // Removing these segments first means the start segment is picked only from the segments
        // that remain. If this empties the list, the start search leaves it unchanged, and
        // rotationsLeft is 0, so hasImproperStartSegment is never called on an empty list.
        PathSegmentAbsoluteInterragator.removeIncomingAndOutgoingSegmentsForBuildingPerimeterFrom(allSegments);
        startProfileOnExteriorSegment();
        // Rotation keeps the cyclic order of the segments. It stops once the first segment is not
        // an arc, not a BENDSEG and not shorter than 0.01, or after one full turn.
        int rotationsLeft = allSegments.size();
        while (rotationsLeft-- > 0 && hasImproperStartSegment()) {
            allSegments.add(allSegments.remove(0));
        }
    }

    public void generateInnerLoops() {
        int numIterations = 0;
        while (!allSegments.isEmpty()) {
            // This method never removes anything from allSegments itself. The loop therefore ends
            // only if buildPerimeter consumes segments; otherwise it logs an error and gives up
            // after 10001 passes.
            if (numIterations > 10000) {
                Logger.getInstance().addEntry("error", "Exceeded maximum number of iterations allowed here!");
                return;
            }
            List<PathSegmentAbsolute> innerLoop = PathSegmentAbsolutesManager.buildPerimeter(allSegments);
            PathSegmentAbsoluteInterragator.orientCCW(innerLoop);
            if (combineSegments) {
                PathSegmentAbsoluteInterragator.combineSegmentsMinusLast(innerLoop);
            }
            profileManager.addInnerLoop(innerLoop);
            numIterations++;
        }
    }

    // Rotates the list so it starts at the segment whose start lies farthest from the origin.
    private void startProfileOnExteriorSegment() {
        int idx = 0;
        // A start exactly at the origin never beats this value. If every start lies at the origin,
        // idx stays 0 and the list is not rotated.
        double maxDist = Double.MIN_VALUE;
        for (int i = 0; i < allSegments.size(); i++) {
            double dist = VecMath.magnitude(allSegments.get(i).getStart());
            if (dist > maxDist) {
                maxDist = dist;
                idx = i;
            }
        }
        // Moving idx segments from front to back puts the farthest one first. For example, idx 2
        // turns [a,b,c,d] into [c,d,a,b].
        while (--idx >= 0) {
            allSegments.add(allSegments.remove(0));
        }
    }

    private boolean hasImproperStartSegment() {
        return startsOnArcSegment() || startsOnBendSegment() || startsOnSmallSegment();
    }

    private boolean startsOnArcSegment() {
        return allSegments.get(0) instanceof IsArcAbsolute;
    }

    private boolean startsOnBendSegment() {
        return allSegments.get(0).getSegType() == PathSegmentAbsolute.SEG_TYPE.BENDSEG;
    }

    private boolean startsOnSmallSegment() {
        // A segment shorter than 0.01 is not used as a start.
        return ScalarMath.lessThan(allSegments.get(0).pathLength(), 0.01);
    }

}
