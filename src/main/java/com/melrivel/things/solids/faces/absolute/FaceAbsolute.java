package com.melrivel.things.solids.faces.absolute;

import com.melrivel.formula.Conversions;
import com.melrivel.formula.Parser;
import com.melrivel.space.AreaFactory;
import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.Part;
import com.melrivel.things.SheetMetalPart;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.solids.faces.SheetMetalFace;
import com.melrivel.things.thing2d.paths.compositePaths.IsArcAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.paths.compositePaths.lists.PathSegmentAbsolutesManager;

import java.awt.geom.Area;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This is the holder of an absolutely-positioned path in 3D space.  It does not
 * directly hold the transforms and translations required to place it but it does
 * hold a reference to the Face that it was generated from.  It also holds the seam
 * components describing where it sits relative to its parent side.
 */
public abstract class FaceAbsolute {

    private Face face;
    /**
     * The list is stored as given, not copied, so changes made through getProfile or by the caller
     * show up in both places.
     */
    protected final List<PathSegmentAbsolute> profile;

    private Value parentSide;
    private Value parentSideLoc;
    private Value childSideLoc;

    public FaceAbsolute(List<PathSegmentAbsolute> profile) {
        this.profile = profile;
    }

    /**
     * Gets the Face from wich this FaceAbsolute was generated from
     *
     * @return the absolutly-positioned Face in space
     */
    public Face getFace() {
        return face;
    }

    /**
     * Sets the Face which generated this FaceAbsolute
     *
     * @param face
     */
    public void setFace(Face face) {
        this.face = face;
    }

    /**
     * Get the parent side of this face in terms of where it connects to in space
     *
     * @return the ParentSide as a Value
     */
    public Value getParentSide() {
        return parentSide;
    }

    /**
     * Get the parent side's location of this face
     *
     * @return the parent side location as a Value
     */
    public Value getParentSideLoc() {
        return parentSideLoc;
    }

    /**
     * Get the child side's location of this face
     *
     * @return the child side location as a Value
     */
    public Value getChildSideLoc() {
        return childSideLoc;
    }

    /**
     * Gets the absolutely-positioned list of PathSegments which define this FaceAbsolute's
     * profile.
     *
     * @return the absolutely-positioned profile of the face
     */
    public List<PathSegmentAbsolute> getProfile() {
        return profile;
    }

    /**
     * Sets the seam components for this FaceAbsolute
     *
     * @param parentSide    which side parent this is close to
     * @param parentSideLoc how far long the parent side this is
     * @param childSideLoc  which side of the flats this is close to
     */
    public void setSeamComponents(Value parentSide, Value parentSideLoc, Value childSideLoc) {
        this.parentSide = parentSide;
        this.parentSideLoc = parentSideLoc;
        this.childSideLoc = childSideLoc;
    }

    /**
     * Checks if a List of FaceAbsolutes may have a valid seam with this FaceAbsolute.
     * A seam may exist if the midpoint of any segment of another face lies on the
     * boundary of this face.
     *
     * @param absoluteFaces a List of FaceAbsolutes which may have seams with this face
     * @return a boolean indicating if a seam might exist
     */
    public boolean hasSeamPotential(List<FaceAbsolute> absoluteFaces) {
        for (FaceAbsolute absoluteFace : absoluteFaces) {
            for (PathSegmentAbsolute segment : absoluteFace.getProfile()) {
                // Only each segment's midpoint is tested, and arcs get no special treatment here;
                // an empty list, or faces with empty profiles, give false.
                if (hasPointOnBoundary(segment.getMid(), false)) return true;
            }
        }
        return false;
    }

    /**
     * Generates the single list of PathSegments that represent this FaceAbsolutes in a
     * general position.
     *
     * @return the profile as relative PathSegments
     */
    public List<PathSegment> getRelativeProfile() {
        List<PathSegment> relativeSegs = new ArrayList<PathSegment>();

        // Translation and rotation below act on the list returned by copyListOfSegments, not on
        // the profile field.
        List<PathSegmentAbsolute> tmpSegs = PathSegmentAbsolutesManager.copyListOfSegments(profile);
        // The profile must not be empty, or get(0) throws. Negating the start moves the first
        // segment to begin at the origin, e.g. a start of (3,4) translates every segment by
        // (-3,-4).
        double[] start = VecMath.scale(tmpSegs.get(0).getStart(), -1); //must be translated to origin
        for (PathSegmentAbsolute seg : tmpSegs) {
            seg.translateBy(start);
        }

        // After translation, the first segment's end is its direction from the origin. Theta is
        // the negated angle of that point, e.g. an end of (1,1) gives -45 degrees before mod360
        // wraps it.
        double[] end = tmpSegs.get(0).getEnd();
        double theta = Conversions.mod360(Math.toDegrees(-VecMath.angle2DRadians(end)), true); //rotation that aligns the first segment
        // A face with no generating Face still gets relative segments, built with a fresh Parser.
        Parser parser = (face == null) ? new Parser() : face.getParser();

        for (PathSegmentAbsolute seg : tmpSegs) {
            seg.rotate(theta);
            relativeSegs.add(seg.makeRelativeSegment(parser));
        }

        return relativeSegs;
    }

    /**
     * determines if this FaceAbsolute has the given origin as it's start location
     *
     * @param targetFace the face which the origin is measured through (or face which
     *                   was in the creation of the origin)
     * @param origin     the origona as a 2D point
     * @param connectionType
     * @return a boolean indicating if this FaceAbsolute really has the orgin provided as it's
     *         start location
     */
    public boolean hasOrigin(Face targetFace, double[] origin, Connectable.CONNECTION_TYPE connectionType) {
        boolean result = false;

        // Padding or truncating to three entries gives a 3D point for toPart3DCoords, and leaves
        // the segment's own start array untouched.
        double[] start = Arrays.copyOf(profile.get(0).getStart(), 3);

        // targetFace must not be null. With no parent part, the raw profile start is compared as
        // is.
        Part parentPart = targetFace.getParentPart();
        if (parentPart != null) {
            if (parentPart instanceof SheetMetalPart) {
                SheetMetalPart sheetPart = (SheetMetalPart) parentPart;

                if (sheetPart.getSheetSolid() instanceof SheetMetalFace) {
                    start = targetFace.toPart3DCoords(start, connectionType);
                }
            } else if (!targetFace.equals(parentPart.getInitialFace())) { //the initial Face is not transformed
                start = targetFace.toPart3DCoords(start, connectionType);
            }
        }

        // Only x and y take part in the comparison.
        result = VecMath.equal2D(origin, start);

        return result;
    }

    /**
     * The Area is rebuilt on every call, so hasSeamPotential builds one Area per candidate
     * segment. A point counts only if it lies on a segment that itself lies on the area's
     * boundary.
     */
    private boolean hasPointOnBoundary(double[] pt, boolean canBeArc) {
        Area area = AreaFactory.makeArea(profile);

        for (PathSegmentAbsolute segment : profile) {
            if (segment instanceof IsArcAbsolute && canBeArc) {
                if (segment.isOnPathSegment(pt) && segment.isOnBoundary(area)) return true;
            } else {
                if (segment.isOnPathSegment(pt) && segment.isOnBoundary(area)) return true;
            }
        }
        return false;
    }
}
