/*
 * Gathers the base profile segments of each visited solid into a single list and joins them into
 * one counter-clockwise perimeter. Segment typing matches the adjusted-profile strategy: bends get
 * INCOMING, OUTGOING or BENDSEG, and other solids get PROFILE. Segments are converted to part
 * coordinates for the chosen connection type. Unlike the adjusted strategy, it keeps only one
 * list, picks no farthest start and does not skip short start segments.
 */
package com.melrivel.things.models;

import com.melrivel.designerAPI.ThingInterrogator;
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

class BaseProfileGeneratorStrategy implements Thing3DVisitorStrategy {

    /**
     * Holds raw collected segments until regenerateProfile replaces them with the built perimeter.
     */
    private final List<PathSegmentAbsolute> profile;
    private final CONNECTION_TYPE connectionType;
    private final boolean combineSegments;

    /**
     * The constructors without a given value default to AS_IS and to combining segments.
     */
    public BaseProfileGeneratorStrategy() {
        this.connectionType = CONNECTION_TYPE.AS_IS;
        this.profile = new ArrayList<>();
        this.combineSegments = true;
    }

    public BaseProfileGeneratorStrategy(boolean combineSegments) {
        this.connectionType = CONNECTION_TYPE.AS_IS;
        this.profile = new ArrayList<>();
        this.combineSegments = combineSegments;
    }

    public BaseProfileGeneratorStrategy(CONNECTION_TYPE connectionType) {
        this.connectionType = connectionType;
        this.profile = new ArrayList<>();
        this.combineSegments = true;
    }

    public BaseProfileGeneratorStrategy(CONNECTION_TYPE connectionType, boolean combineSegments) {
        this.connectionType = connectionType;
        this.profile = new ArrayList<>();
        this.combineSegments = combineSegments;
    }

    @Override
    public void actOn(Thing3D thing3DToVisit, int depth) {
        if (thing3DToVisit instanceof Solid) {
            Solid solid = (Solid) thing3DToVisit;

            CompositePath baseProfile = null;

            if (solid instanceof Face) {
                Face f = (Face) thing3DToVisit;
                baseProfile = f.getBaseProfile();
            } else if (ThingInterrogator.isExtrudedSideSolid(solid)) {
                Sweep sweep = (Sweep) solid;
                baseProfile = sweep.getArea().makeCompositePath();
            }

            // Only faces and extruded side solids yield a profile. Other solids add nothing.
            if (baseProfile != null) {
                List<PathSegmentAbsolute> segments = PathSegmentAbsoluteInterragator.makeAbsoluteSegments(baseProfile);

                // The first segment parallel to the incoming edge's end point becomes INCOMING,
                // later parallel ones become OUTGOING, and the others become BENDSEG.
                if (solid instanceof PathBend) {
                    PathBend bend = (PathBend) solid;

                    boolean incomingSet = false;
                    double[] incomingBendEnd = {0d, 0d, 0d};
                    
                    // On a NullPointerException the bend's edges are set up and the lookup is
                    // retried once. A second failure is not caught.
                    try {
                        incomingBendEnd = Arrays.copyOf(bend.getIncomingEdge().getEnd().getDPoint(), 3);                        
                    } catch (NullPointerException ex) {
                        bend.setEdgesForThisFlatPattern();
                        incomingBendEnd =  Arrays.copyOf(bend.getIncomingEdge().getEnd().getDPoint(), 3);
                    }

                    for (PathSegmentAbsolute segment : segments) {
                        // Both vectors are cut or zero-padded to three components before the
                        // parallel test.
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

                // Added without regenerating, so one perimeter is built after the whole visit
                // instead of once per solid.
                addToProfileQuietly(solid.toPartCoords(connectionType, segments));
            }
        }
    }

    @Override
    public boolean followThisConnection(Connectable connection) {
        return connection.isExist() && connection.getChild().isExist() && !connection.isVirtual();
    }

    public List<PathSegmentAbsolute> getProfile() {
        return profile;
    }

    /**
     * Unlike the quiet variant, this rebuilds the perimeter immediately after each added segment.
     */
    public void addToProfile(PathSegmentAbsolute segment) {
        if ((segment != null) && !segment.isEmpty()) {
            profile.add(segment);
            regenerateProfile();
        }
    }

    private void addToProfileQuietly(PathSegmentAbsolute segment) {
        if ((segment != null) && !segment.isEmpty()) {
            profile.add(segment);
        }
    }

    public void addToProfileAsIs(List<PathSegmentAbsolute> nextSegments) {
        for (PathSegmentAbsolute nextSegment : nextSegments) {
            addToProfileQuietly(nextSegment);
        }
    }

    public void addToProfileQuietly(List<PathSegmentAbsolute> nextSegments) {
        PathSegmentAbsoluteInterragator.orientCCW(nextSegments);
        addToProfileAsIs(nextSegments);
    }

    /**
     * Adds without counter-clockwise orientation, unlike addToProfileQuietly, and then rebuilds
     * the perimeter.
     */
    public void addToProfile(List<PathSegmentAbsolute> nextSegments) {
        addToProfileAsIs(nextSegments);
        regenerateProfile();
    }

    /**
     * If the removal step empties the list, both rotation counters are 0, so profile.get(0) is
     * never reached.
     */
    public void regenerateProfile() {
        if (!profile.isEmpty()) {
            PathSegmentAbsoluteInterragator.removeIncomingAndOutgoingSegmentsForBuildingPerimeterFrom(profile);

            // Arcs are rotated off the front first, then bend segments. Rotating past bend
            // segments can bring an arc to the front again. Each stops after one full turn.
            int rotationsLeft = profile.size();
            while (rotationsLeft-- > 0 && profile.get(0) instanceof IsArcAbsolute) {
                profile.add(profile.remove(0));
            }
            rotationsLeft = profile.size();
            while (rotationsLeft-- > 0 && profile.get(0).getSegType() == PathSegmentAbsolute.SEG_TYPE.BENDSEG) {
                profile.add(profile.remove(0));
            }
            // The perimeter goes into a new list, because buildPerimeter reads profile. The clear
            // below then discards any segments it did not use.
            List<PathSegmentAbsolute> newProfile = PathSegmentAbsolutesManager.buildPerimeter(profile);
            PathSegmentAbsoluteInterragator.orientCCW(newProfile);
            if (combineSegments) {
                PathSegmentAbsoluteInterragator.combineSegmentsMinusLast(newProfile);
            }
            profile.clear();
            profile.addAll(newProfile);
        }
    }

}
