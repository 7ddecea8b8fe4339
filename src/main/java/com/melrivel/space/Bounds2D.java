/*
 * Computes axis-aligned bounding boxes for 2D drawing trees and for 3D faces and parts. For a
 * Thing2D tree, an instance holds the layer filter and the side being shown, walks the attachments
 * recursively and maps each child's bound points into its parent's coordinates. Static helpers
 * then reduce the gathered points to four extreme corners and turn them into Rectangle2D values,
 * optionally mapped into view coordinates; getRectFromExtrema depends on the corner order that
 * getExtrema writes. An instance also works as a running min/max accumulator fed by
 * processACorner, which is how the projection and snap-point helpers use it.
 */
package com.melrivel.space;

import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.attachments.Seam;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.flatpattern.FlatpatternThing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.snappoints.SnapPt;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class Bounds2D {

    /**
     * The four limits start at opposite infinities so the first processed corner sets both min and
     * max. An instance that never receives a corner reports widths of negative infinity and a
     * rectangle whose origin is at positive infinity.
     */
    private double xMin = Double.POSITIVE_INFINITY;
    private double xMax = Double.NEGATIVE_INFINITY;
    private double yMin = Double.POSITIVE_INFINITY;
    private double yMax = Double.NEGATIVE_INFINITY;
    /**
     * Filter applied by isDrawn during a tree walk; when it is null, every thing counts as drawn.
     */
    private final LayerDrawOptions layerDrawOptions;
    /**
     * Which side is being viewed; isDrawn compares it with each thing's own isOnBottom.
     */
    private final boolean showingBottom;

    public double getxMin() {
        return xMin;
    }

    public void setxMin(double xMin) {
        this.xMin = xMin;
    }

    public double getxMax() {
        return xMax;
    }

    public void setxMax(double xMax) {
        this.xMax = xMax;
    }

    public double getyMin() {
        return yMin;
    }

    public void setyMin(double yMin) {
        this.yMin = yMin;
    }

    public double getyMax() {
        return yMax;
    }

    public void setyMax(double yMax) {
        this.yMax = yMax;
    }

    public double[] getMinPt() {
        return new double[]{xMin, yMin};
    }

    public double[] getMaxPt() {
        return new double[]{xMax, yMax};
    }

    public double getXWidth() {
        return xMax - xMin;
    }

    public double getYWidth() {
        return yMax - yMin;
    }

    public double getMaxWidth() {
        return Math.max(getXWidth(), getYWidth());
    }

    public double[] getWidthVector() {
        return new double[]{getXWidth(), getYWidth()};
    }

    public double getXCenter() {
        return (xMin + xMax) / 2.0;
    }

    public double getYCenter() {
        return (yMin + yMax) / 2.0;
    }

    public double[] getCenterVector() {
        return new double[]{getXCenter(), getYCenter()};
    }

    /**
     * Widens the limits to include the point, reading only indices 0 and 1, so longer arrays such
     * as 3D points are accepted. Example: on a fresh instance, (3,4) sets all four limits; a
     * following (1,6) lowers xMin to 1 and raises yMax to 6 while xMax stays 3 and yMin stays 4.
     */
    public void processACorner(double[] corner) {
        if (xMin > corner[0]) {
            xMin = corner[0];
        }
        if (xMax < corner[0]) {
            xMax = corner[0];
        }
        if (yMin > corner[1]) {
            yMin = corner[1];
        }
        if (yMax < corner[1]) {
            yMax = corner[1];
        }
    }

    /**
     * Width and height come from the current limits, so an instance with no corners gives infinite
     * origin and size values rather than an empty rectangle.
     */
    public Rectangle2D.Double getRect() {
        double x = xMin, y = yMin, w = getXWidth(), h = getYWidth();
        return new Rectangle2D.Double(x, y, w, h);
    }

    /**
     * Public form for use as a plain accumulator: every layer is drawn and the bottom side is
     * treated as shown.
     */
    public Bounds2D() {
        layerDrawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        showingBottom = true;
    }

    /**
     * Used by the static helpers that walk a Thing2D tree with a caller-chosen filter and side.
     */
    private Bounds2D(LayerDrawOptions layerDrawOptions, boolean showingBottom) {
        this.layerDrawOptions = layerDrawOptions;
        this.showingBottom = showingBottom;
    }

    /**
     * An attachment is followed only when its child exists, is not a selection rectangle and
     * passes the layer filter for the current side; a null attachment or child is skipped.
     */
    private boolean followThisAttachment2D(Attachment2D attachment2D) {
        if (attachment2D == null) {
            return false;
        }
        Thing2D child = attachment2D.getChild();
        return child != null && child.getType() != Thing2D.PATH_TYPE.SELECTION_RECT && child.isExist() && isDrawn(child);
    }

    private boolean isDrawn(Thing2D t) {
        // The second argument to doDraw is true when the thing lies on the same side as the one
        // being shown.
        return (layerDrawOptions == null) ? true : layerDrawOptions.doDraw(t, (t.isOnBottom() == showingBottom));
    }

    /**
     * Collects unreduced bound points for t and everything drawn beneath it, all expressed in t's
     * coordinates. A thing that fails the filter contributes nothing, and neither do its children.
     */
    private List<double[]> buildAllBounds(Thing2D t) {
        List<double[]> thingBounds = new ArrayList<>();
        if (!isDrawn(t)) {
            return thingBounds;
        }
        List<Thing2D> children = t.getExistingChildren();
        int idx = children.size();
        // Leaf case returns early, so a leaf's own bounds are added once here and never again at
        // the end.
        if (idx == 0) {//then this t has no kids.
            // A flat pattern is measured only through its profile path; without a profile it
            // contributes no points.
            if (t instanceof FlatpatternThing2D) {// bounds are defined by the profile
                FlatpatternThing2D flatpattern = (FlatpatternThing2D) t;
                CompositePath profile = flatpattern.getProfile();
                if (profile != null) {
                    return buildAllBounds(profile);
                } else {
                    return thingBounds;
                }
            } else //a thing with no kids, so return its bounds
            {
                List<double[]> tmpBounds = t.createBounds();
                // Bitmap leaves get their y values negated here; a parent's transform for a Bitmap
                // child is also flipped below, so for a childless Bitmap the two flips cancel and
                // its createBounds points reach the parent transform with their own sign.
                if (t instanceof Bitmap) {
                    for (double[] bound : tmpBounds) {
                        bound[1] *= -1;
                    }
                }
                return tmpBounds;
            }
        } else {//thing with one or more kids.
            // Children are visited from last to first; order does not affect the result because
            // getExtrema only takes extremes.
            while (--idx >= 0) {
                Attachment2D attachment2D = children.get(idx).getAttach2D();
                if (followThisAttachment2D(attachment2D)) {
                    // The attachment transform maps the child's points into t's coordinates; each
                    // point is copied into a new array rather than changing the child's list.
                    AffineTransform transform = attachment2D.getTransform();
                    if (attachment2D.getChild() instanceof Bitmap) {
                        // scale is applied before the existing transform, so a child point (x,y)
                        // is mapped as the transform of (x,-y).
                        transform.scale(1, -1.0);
                    }
                    List<double[]> tmpBounds = buildAllBounds(attachment2D.getChild());
                    for (double[] v : tmpBounds) {
                        Point2D.Double p = new Point2D.Double(v[0], v[1]);
                        transform.transform(p, p);
                        thingBounds.add(new double[]{p.getX(), p.getY()});
                    }
                }
            }
        }
        // bounds of kids have been added to thingBounds, now add our own.
        thingBounds.addAll(t.createBounds());
        return thingBounds;
    }

    /**
     * Same walk as buildAllBounds but driven by getAttachment2Ds rather than existing children,
     * and keeping only things whose type is in allowablePathTypes. A parent of a disallowed type
     * is still walked, so allowed descendants are collected while its own bounds are left out.
     */
    private List<double[]> buildAllBoundsByPathTypes(Thing2D t,
                                                     List<Thing2D.PATH_TYPE> allowablePathTypes) {
        List<double[]> thingBounds = new ArrayList<>();
        if (!isDrawn(t)) {
            return thingBounds;
        }
        List<Attachment2D> attachment2Ds = t.getAttachment2Ds();
        int idx = attachment2Ds.size();
        if (idx == 0) {//then this t has no kids.
            // A leaf of a disallowed type contributes nothing.
            if (!hasAllowablePathType(t, allowablePathTypes)) {
                return thingBounds;
            }
            if (t instanceof FlatpatternThing2D) {// bounds are defined by the profile
                FlatpatternThing2D flatpattern = (FlatpatternThing2D) t;
                CompositePath profile = flatpattern.getProfile();
                if (profile != null) {
                    // The profile is measured with buildAllBounds, so the path-type filter is not
                    // applied below a flat pattern.
                    return buildAllBounds(profile);
                } else {
                    return thingBounds;
                }
            } else //a thing with no kids, so return its bounds
            {
                List<double[]> tmpBounds = t.createBounds();
                if (t instanceof Bitmap) {
                    for (double[] bound : tmpBounds) {
                        bound[1] *= -1;
                    }
                }
                return tmpBounds;
            }
        } else {//thing with one or more kids.
            while (--idx >= 0) {
                Attachment2D attachment2D = attachment2Ds.get(idx);
                if (followThisAttachment2D(attachment2D)) {
                    AffineTransform transform = attachment2D.getTransform();
                    if (attachment2D.getChild() instanceof Bitmap) {
                        transform.scale(1, -1.0);
                    }
                    List<double[]> tmpBounds = buildAllBoundsByPathTypes(attachment2D.getChild(), allowablePathTypes);
                    for (double[] v : tmpBounds) {
                        Point2D.Double p = new Point2D.Double(v[0], v[1]);
                        transform.transform(p, p);
                        thingBounds.add(new double[]{p.getX(), p.getY()});
                    }
                }
            }
        }
        // bounds of kids have been added to thingBounds, now add our own.
        if (hasAllowablePathType(t, allowablePathTypes)) {
            thingBounds.addAll(t.createBounds());
        }
        return thingBounds;
    }

    /**
     * Linear scan; an empty list matches nothing, which leaves every walk with no points.
     */
    private boolean hasAllowablePathType(Thing2D thing2D,
                                         List<Thing2D.PATH_TYPE> allowablePathTypes) {
        for (Thing2D.PATH_TYPE allowablePathType : allowablePathTypes) {
            if (thing2D.getType() == allowablePathType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Draws every layer and treats the thing's own side as the one shown, so its own filter check
     * always sees matching sides.
     */
    public static List<double[]> getRelativeBounds(Thing2D t) {
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        return getRelativeBounds(t, drawOptions, t.isOnBottom());
    }

    public static List<double[]> getRelativeBounds(Thing2D t, LayerDrawOptions layerDrawOptions) {
        return getRelativeBounds(t, layerDrawOptions, t.isOnBottom());
    }

    /**
     * Measures the face through its flats tree with the same all-layer defaults.
     */
    public static List<double[]> getRelativeBounds(Face f) {
        return getRelativeBounds(f.getFlats());
    }

    /**
     * Returns either an empty list, when nothing was drawn, or exactly four corners from
     * getExtrema.
     */
    public static List<double[]> getRelativeBounds(Thing2D t, LayerDrawOptions layerDrawOptions, boolean showingBottom) {
        Bounds2D bounds2D = new Bounds2D(layerDrawOptions, showingBottom);
        List<double[]> bounds = bounds2D.buildAllBounds(t);
        if (bounds.isEmpty()) {
            return bounds;
        }
        return getExtrema(bounds);
    }

    /**
     * Empties the given list and refills it with four corners in the order (minX,minY),
     * (maxX,minY), (maxX,maxY), (minX,maxY); the caller's list is the one returned. Example:
     * points (2,5) and (-1,3) become (-1,3), (2,3), (2,5), (-1,5). Callers check for an empty list
     * first, since with no points the infinite starting values would be returned.
     */
    private static List<double[]> getExtrema(List<double[]> bounds) {
        Double minX = Double.POSITIVE_INFINITY,
                minY = Double.POSITIVE_INFINITY,
                maxX = Double.NEGATIVE_INFINITY,
                maxY = Double.NEGATIVE_INFINITY;
        int idx = bounds.size();
        while (--idx >= 0) {
            double[] v = bounds.remove(idx);
            if (v[0] < minX) {
                minX = v[0];
            }
            if (v[0] > maxX) {
                maxX = v[0];
            }
            if (v[1] < minY) {
                minY = v[1];
            }
            if (v[1] > maxY) {
                maxY = v[1];
            }
        }
        bounds.add(new double[]{minX, minY});
        bounds.add(new double[]{maxX, minY});
        bounds.add(new double[]{maxX, maxY});
        bounds.add(new double[]{minX, maxY});
        return bounds;
    }

    /**
     * Path-type filtered variant of getRelativeBounds with the same empty-or-four-corners result.
     */
    public static List<double[]> getRelativeBoundsByPathTypes(Thing2D t, LayerDrawOptions layerDrawOptions,
                                                              boolean showingBottom,
                                                              List<Thing2D.PATH_TYPE> allowablePathTypes) {
        Bounds2D bounds2D = new Bounds2D(layerDrawOptions, showingBottom);
        List<double[]> bounds = bounds2D.buildAllBoundsByPathTypes(t, allowablePathTypes);
        if (bounds.isEmpty()) {
            return bounds;
        }
        return getExtrema(bounds);
    }

    /**
     * Uses every layer and combines both sides of the face.
     */
    public static Rectangle2D.Double getRelativeRect(Face f) {

        return getRelativeRect(f, new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING));

    }

    /**
     * Measures both sides of the flats and takes the smaller origin and the larger far edge on
     * each axis. A side with nothing drawn gives an all-zero rectangle, so 0,0 then enters the
     * minimum.
     */
    public static Rectangle2D.Double getRelativeRect(Face f, LayerDrawOptions drawOptions) {
        FaceFlats flats = f.getFlats();
        if (flats != null) {
            Rectangle2D.Double onBottomRect = getRelativeRect(flats, drawOptions, true);
            Rectangle2D.Double onTopRect = getRelativeRect(flats, drawOptions, false);
            Rectangle2D.Double r = new Rectangle2D.Double();
            r.x = Math.min(onBottomRect.x, onTopRect.x);
            r.y = Math.min(onBottomRect.y, onTopRect.y);
            // Example: a bottom rectangle (0,0,4,2) and a top rectangle (-1,1,3,3) give x = -1 and
            // y = 0, then width = max(4,2) - (-1) = 5 and height = max(2,4) - 0 = 4.
            r.width = Math.max(onBottomRect.getMaxX(), onTopRect.getMaxX()) - r.x;
            r.height = Math.max(onBottomRect.getMaxY(), onTopRect.getMaxY()) - r.y;
            return r;
        } else {
            // A face with no flats gives an empty rectangle at the origin.
            return new Rectangle2D.Double();
        }
    }

    public static Rectangle2D.Double getRelativeRect(Face f, LayerDrawOptions drawOptions, boolean showingBottom) {

        return getRelativeRect(f.getFlats(), drawOptions, showingBottom);

    }

    public static Rectangle2D.Double getRelativeViewRect(Face f, LayerDrawOptions drawOptions, boolean showingBottom) {

        return getRelativeViewRect(f.getFlats(), drawOptions, showingBottom);

    }

    /**
     * Sets the MERGED_FLATS draw state on top of the all-layer filter before measuring from the
     * thing's own side.
     */
    public static Rectangle2D.Double getRelativeRect(Thing2D t) {
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        return getRelativeRect(t, drawOptions);
    }

    public static Rectangle2D.Double getRelativeRectByPathTypes(Thing2D t,
                                                                List<Thing2D.PATH_TYPE> allowablePathTypes) {
        LayerDrawOptions drawOptions = new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING);
        drawOptions.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
        // The bottom side is always passed as shown here, whatever side t is on.
        List<double[]> bounds = getRelativeBoundsByPathTypes(t, drawOptions, true, allowablePathTypes);
        return getRectFromExtrema(bounds);
    }

    /**
     * A null thing gives a zero rectangle at the origin instead of being walked.
     */
    public static Rectangle2D.Double getRelativeRect(Thing2D t, LayerDrawOptions drawOptions) {
        if (t != null) {
            return getRelativeRect(t, drawOptions, t.isOnBottom());
        } else {
            return new Rectangle2D.Double(0, 0, 0, 0);
        }
    }

    public static Rectangle2D.Double getRelativeRect(Thing2D thing2D,
                                                     LayerDrawOptions drawOptions,
                                                     boolean showingBottom) {
        List<double[]> bounds = Bounds2D.getRelativeBounds(thing2D, drawOptions, showingBottom);
        return getRectFromExtrema(bounds);
    }

    /**
     * Reads the first and third points as opposite corners, matching the order getExtrema writes
     * them, so x and y come from point 0 and width and height from point 2 minus point 0. An empty
     * list gives an empty rectangle at the origin.
     */
    private static Rectangle2D.Double getRectFromExtrema(List<double[]> extrema) {
        if (!extrema.isEmpty()) {
            Double x = extrema.get(0)[0],
                    y = extrema.get(0)[1],
                    w = extrema.get(2)[0] - x,
                    h = extrema.get(2)[1] - y;
            return new Rectangle2D.Double(x, y, w, h);
        }
        return new Rectangle2D.Double();
    }

    /**
     * Each corner is passed through the face transform's orient method with a false flag; without
     * a face transform the corners stay in face coordinates.
     */
    public static Rectangle2D.Double getRelativeRectOrientedToViewCoords(Thing2D thing2D,
                                                                         LayerDrawOptions drawOptions) {
        List<double[]> bounds = Bounds2D.getRelativeBounds(thing2D, drawOptions, thing2D.isOnBottom());
        FaceToViewCoordinateTransform faceTrans = thing2D.getFaceTrans();
        if (faceTrans != null) {
            int idx = bounds.size();
            // Removing from the front and appending to the back once per element maps every point
            // in place while keeping their order, which getRectFromExtrema depends on.
            while (--idx >= 0) {
                bounds.add(faceTrans.orientCoordinateFromFaceToView(bounds.remove(0), false));
            }
        }
        return getRectFromExtrema(bounds);
    }

    public static Rectangle2D.Double getRelativeViewRect(Thing2D thing2D) {
        if (thing2D != null) {
            return getRelativeViewRect(thing2D, new LayerDrawOptions(LayerDrawOptions.LAYER_OR_SPECIAL.EVERYTHING), thing2D.isOnBottom());
        } else {
            return new Rectangle2D.Double(0, 0, 0, 0);
        }
    }

    /**
     * The side comes from the draw options rather than from the thing itself.
     */
    public static Rectangle2D.Double getRelativeViewRect(Thing2D thing2D,
                                                         LayerDrawOptions drawOptions) {
        return getRelativeViewRect(thing2D, drawOptions, drawOptions.isShowingBottom());
    }

    private static Rectangle2D.Double getRelativeViewRect(Thing2D thing2D,
                                                          LayerDrawOptions drawOptions,
                                                          boolean showingBottom) {
        List<double[]> bounds = Bounds2D.getRelativeBounds(thing2D, drawOptions, showingBottom);
        FaceToViewCoordinateTransform faceTrans = thing2D.getFaceTrans();
        if (faceTrans != null) {
            int idx = bounds.size();
            while (--idx >= 0) {
                // Same order-keeping rewrite as above, using the convert method of the face
                // transform.
                bounds.add(faceTrans.convertCoordinateFromFaceToView(bounds.remove(0), false));
            }
        }
        return getRectFromExtrema(bounds);
    }

    /**
     * Corners are mapped through the inverse of viewTransform, again keeping their order for
     * getRectFromExtrema.
     */
    public static Rectangle2D.Double getRelativeViewRect(Thing2D thing2D,
                                                         LayerDrawOptions drawOptions,
                                                         AffineTransform viewTransform) {
        List<double[]> bounds = Bounds2D.getRelativeBounds(thing2D, drawOptions, drawOptions.isShowingBottom());
        int idx = bounds.size();
        while (--idx >= 0) {
            bounds.add(VecMath.applyInverseTransform(viewTransform, bounds.remove(0)));
        }
        return getRectFromExtrema(bounds);
    }

    public static Rectangle2D.Double getTransformedRect(Thing2D thing2D,
                                                        LayerDrawOptions drawOptions,
                                                        boolean showingBottom,
                                                        AffineTransform transform) {
        List<double[]> bounds = Bounds2D.getRelativeBounds(thing2D, drawOptions, showingBottom);
        int idx = bounds.size();
        while (--idx >= 0) {
            // Each corner goes through the forward transform; the rectangle is then taken from
            // corners 0 and 2 after mapping.
            bounds.add(VecMath.applyTransform(transform, bounds.remove(0)));
        }
        return getRectFromExtrema(bounds);
    }

    /**
     * Transforms the rectangle as a shape and asks Java2D for the bounding box of the result, so
     * all four transformed corners decide the extent.
     */
    public static Rectangle2D getTransformedRect2(Thing2D thing2D,
                                                  LayerDrawOptions drawOptions,
                                                  boolean showingBottom,
                                                  AffineTransform transform) {
        Rectangle2D bounds = getRelativeRect(thing2D, drawOptions, showingBottom);
        return transform.createTransformedShape(bounds).getBounds2D();
    }


    /**
     * Takes the part's 3D corners as they are, keeps only the x and y of their extremes and drops
     * z.
     */
    public static Rectangle2D.Double getFlatRectBounds(Part part) {
        List<double[]> corners = Bounds3D.get3DCornersAsIs(part);
        Extrema3D extrema = new Extrema3D();
        for (double[] corner : corners) {
            extrema.checkAgainst(corner);
        }
        double[] min = extrema.getMin();
        double[] max = extrema.getMax();
        double w = max[0] - min[0];
        double h = max[1] - min[1];
        double x = min[0];
        double y = min[1];
        return new Rectangle2D.Double(x, y, w, h);
    }

    /**
     * Starts from the face's own as-is extremes and checks them against the corners of each face
     * joined to it by a seam. The returned rectangle is built from the min and max arrays obtained
     * at the start.
     */
    public static Rectangle2D.Double getSurroundingRect(Face f) {
        double[] min = f.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        double[] max = f.getRealMaxima(Connectable.CONNECTION_TYPE.AS_IS);
        Extrema3D extrema = new Extrema3D(min, max);
        Thing3D surroundingThing3D;
        boolean ascendCorners;
        for (Connectable c : f.getConnections()) {
            if (c instanceof Seam) {
                // When f is the seam's parent the other face is its child and its corners are
                // ascended; otherwise the other face is the parent and its corners are descended.
                if (c.isParent(f)) {
                    surroundingThing3D = c.getChild();
                    ascendCorners = true;
                } else {
                    surroundingThing3D = c.getParent();
                    ascendCorners = false;
                }
                // Only seam partners that are faces are measured; other seam ends are skipped.
                if (surroundingThing3D instanceof Face) {
                    Face surroundingFace = (Face) surroundingThing3D;
                    extrema.checkAgainst(calcExtremaForBottomCorners(f, surroundingFace, ascendCorners));
                    extrema.checkAgainst(calcExtremaForTopCorners(f, surroundingFace, ascendCorners));
                }
            }
        }

        double w = max[0] - min[0];
        double h = max[1] - min[1];
        double x = min[0];
        double y = min[1];
        return new Rectangle2D.Double(x, y, w, h);
    }

    /**
     * Same extent gathering as getSurroundingRect, returned as four corners in getExtrema's order
     * so getRectFromExtrema and the view mapping below can use it.
     */
    public static List<double[]> getSurroundingBounds(Face f) {
        double[] min = f.getRealMinima(Connectable.CONNECTION_TYPE.AS_IS);
        double[] max = f.getRealMaxima(Connectable.CONNECTION_TYPE.AS_IS);
        Extrema3D extrema = new Extrema3D(min, max);
        Thing3D surroundingThing3D;
        boolean ascendCorners;
        for (Connectable c : f.getConnections()) {
            if (c instanceof Seam) {
                if (c.isParent(f)) {
                    surroundingThing3D = c.getChild();
                    ascendCorners = true;
                } else {
                    surroundingThing3D = c.getParent();
                    ascendCorners = false;
                }
                if (surroundingThing3D instanceof Face) {
                    Face surroundingFace = (Face) surroundingThing3D;
                    extrema.checkAgainst(calcExtremaForBottomCorners(f, surroundingFace, ascendCorners));
                    extrema.checkAgainst(calcExtremaForTopCorners(f, surroundingFace, ascendCorners));
                }
            }
        }
        List<double[]> surroundingBounds = new ArrayList<>();
        surroundingBounds.add(new double[]{min[0], min[1]});
        surroundingBounds.add(new double[]{max[0], min[1]});
        surroundingBounds.add(new double[]{max[0], max[1]});
        surroundingBounds.add(new double[]{min[0], max[1]});

        return surroundingBounds;
    }

    public static Rectangle2D.Double getSurroundingViewRect(Face f) {
        List<double[]> bounds = Bounds2D.getSurroundingBounds(f);
        FaceToViewCoordinateTransform faceTrans = f.getFaceTrans();
        if (faceTrans != null) {
            int idx = bounds.size();
            while (--idx >= 0) {
                bounds.add(faceTrans.convertCoordinateFromFaceToView(bounds.remove(0), false));
            }
        }
        return getRectFromExtrema(bounds);
    }

    /**
     * Measures the surrounding face's as-is corners; calcExtremaForTopCorners does the same for
     * its top corners, so both layers of that face are covered.
     */
    private static Extrema3D calcExtremaForBottomCorners(Face mainFace, Face surroundingFace, boolean ascendCorners) {
        List<double[]> bottomCorners = surroundingFace.getCorners(Connectable.CONNECTION_TYPE.AS_IS);
        return calcExtremaForCorners(mainFace, surroundingFace, bottomCorners, ascendCorners);
    }

    private static Extrema3D calcExtremaForTopCorners(Face mainFace, Face surroundingFace, boolean ascendCorners) {
        List<double[]> topCorners = surroundingFace.getTopCorners(Connectable.CONNECTION_TYPE.AS_IS);
        return calcExtremaForCorners(mainFace, surroundingFace, topCorners, ascendCorners);
    }

    /**
     * Corners are first re-expressed with ascend or descend, passing surroundingFace then
     * mainFace, and then reduced to a 3D min and max. The starting extremes are 100000 and -100000
     * on each axis, so an empty corner list returns those values unchanged with min above max.
     */
    private static Extrema3D calcExtremaForCorners(Face mainFace, Face surroundingFace, List<double[]> corners, boolean ascendCorners) {
        double[] min = {1000 * 100, 1000 * 100, 1000 * 100};
        double[] max = {-1000 * 100, -1000 * 100, -1000 * 100};

        if (ascendCorners) {
            corners = CoordinateChangeFactory.ascend(corners, surroundingFace, mainFace, Connectable.CONNECTION_TYPE.AS_IS);
        } else {
            corners = CoordinateChangeFactory.descend(corners, surroundingFace, mainFace, Connectable.CONNECTION_TYPE.AS_IS);
        }

        for (double[] corner : corners) {
            if (corner[0] < min[0]) {
                min[0] = corner[0];
            }
            if (corner[1] < min[1]) {
                min[1] = corner[1];
            }
            if (corner[2] < min[2]) {
                min[2] = corner[2];
            }

            if (corner[0] > max[0]) {
                max[0] = corner[0];
            }
            if (corner[1] > max[1]) {
                max[1] = corner[1];
            }
            if (corner[2] > max[2]) {
                max[2] = corner[2];
            }
        }
        return new Extrema3D(min, max);
    }

    /**
     * Returns the smallest rectangle covering both inputs, taking r2's edge whenever ScalarMath
     * does not report r1's as strictly beyond it. Example: r1 (0,0,2,2) and r2 (1,-1,3,2) give
     * minX 0, minY -1, maxX 4, maxY 2, so the result is (0,-1,4,3).
     */
    public static Rectangle2D.Double combineRects(Rectangle2D r1, Rectangle2D r2) {
        double minX, minY, maxX, maxY;
        if (ScalarMath.lessThan(r1.getMinX(), r2.getMinX())) {
            minX = r1.getMinX();
        } else {
            minX = r2.getMinX();
        }
        if (ScalarMath.lessThan(r1.getMinY(), r2.getMinY())) {
            minY = r1.getMinY();
        } else {
            minY = r2.getMinY();
        }

        if (ScalarMath.greaterThan(r1.getMaxX(), r2.getMaxX())) {
            maxX = r1.getMaxX();
        } else {
            maxX = r2.getMaxX();
        }
        if (ScalarMath.greaterThan(r1.getMaxY(), r2.getMaxY())) {
            maxY = r1.getMaxY();
        } else {
            maxY = r2.getMaxY();
        }
        double x = minX, y = minY, w = maxX - minX, h = maxY - minY;
        return new Rectangle2D.Double(x, y, w, h);

    }

    /**
     * Same as getProjectedBounds but gathers the 3D corners with the true flag of get3DCorners.
     */
    public static Bounds2D getProjectedViewBounds(Thing3D thing3D, Plane2D plane) {
        return getProjectedBounds(Bounds3D.get3DCorners(thing3D, true), plane);
    }

    public static Bounds2D getProjectedBounds(Thing3D thing3D, Plane2D plane) {
        return getProjectedBounds(Bounds3D.get3DCorners(thing3D), plane);
    }

    /**
     * Each 3D corner is projected into the plane's oriented 2D space and folded in with
     * processACorner; an empty corner list leaves the infinite starting limits.
     */
    public static Bounds2D getProjectedBounds(List<double[]> corners3D, Plane2D plane) {
        Bounds2D projectedBounds = new Bounds2D();
        for (double[] corner3D : corners3D) {
            double[] projCorner = plane.projectOntoOrientedSubspace(corner3D);
            projectedBounds.processACorner(projCorner);
        }
        return (projectedBounds);
    }

    /**
     * Accumulates snap point locations; with no snap points the result keeps its infinite starting
     * limits.
     */
    public static Bounds2D getSnapPtBounds(List<SnapPt> snapPts) {
        Bounds2D snapPtBounds = new Bounds2D();
        for (SnapPt snapPt : snapPts) {
            snapPtBounds.processACorner(snapPt.getDLocation());
        }
        return snapPtBounds;
    }

    public static Rectangle2D.Double getSnapPtRect(List<SnapPt> snapPts) {
        Bounds2D snapPtBounds = new Bounds2D();
        for (SnapPt snapPt : snapPts) {
            // A NullPointerException on the first read leads to exactly one more attempt; if that
            // also throws, the exception propagates to the caller.
            try {
                snapPtBounds.processACorner(snapPt.getDLocation());
            } catch (NullPointerException ex) {// retry once
                snapPtBounds.processACorner(snapPt.getDLocation());
            }
        }
        return snapPtBounds.getRect();
    }
}
