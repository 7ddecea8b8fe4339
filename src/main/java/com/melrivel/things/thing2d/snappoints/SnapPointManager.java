/*
 * Holds a thing's snap points in several forms: 3D points, plain 2D points, projected 2D points
 * grouped by 2D location, GL decorations built from the 3D points, and 2D bounds per visibility.
 * addSnapPtsToProjectedView drives the main path: 3D points are shifted to the drawn thing's
 * center and projected onto the view's plane. The highest point at each 2D spot is kept, four
 * bounding corners are added, and the result is sorted and attached to the view. For Thing2D views
 * the points are also mirrored into the 2D list before the view regenerates its bounds. The GL
 * decoration list is built only while empty, so it has to be cleared after the 3D points change.
 */
package com.melrivel.things.thing2d.snappoints;

import com.melrivel.space.Bounds2D;
import com.melrivel.space.Bounds3D;
import com.melrivel.space.Plane2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.Solid;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.viewThing3Ds.IsProjectedView;
import com.melrivel.viewer.rendering.gl.decorations.GLSnapPointDecoration;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.viewer2D.LayerDrawOptions;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnapPointManager {

    /**
     * Projected points grouped under their projected 2D coordinates. Each group collects every
     * point that landed on that spot together with its height, so the highest one can be picked.
     */
    private final ProjectedSnapPtsMap projectedSnapPts = new ProjectedSnapPtsMap();
    private final List<SnapPoint3D> snapPts3D = new ArrayList<SnapPoint3D>();
    /**
     * Built from snapPts3D on first request. Adding 3D points later does not update it until it is
     * cleared.
     */
    private final List<GLSnapPointDecoration> gLSnapPoints = new ArrayList<GLSnapPointDecoration>();
    private final List<SnapPoint2D> snapPts2D = new ArrayList<SnapPoint2D>();
    /**
     * One bounds object per visibility, created the first time that visibility is asked for.
     */
    private final Map<Visibility, SnapPointBounds2D> snapPointBoundsMap;

    public SnapPointManager() {
        snapPointBoundsMap = new HashMap<Visibility, SnapPointBounds2D>();
    }

    // copy
    public SnapPointManager(SnapPointManager other) {
        // Only the map is new, so the copy shares the source's SnapPointBounds2D values, while the
        // snap points below are copied one by one. GL decorations are not copied; getGLSnapPoints
        // rebuilds them when first asked.
        snapPointBoundsMap = new HashMap<Visibility, SnapPointBounds2D>(other.snapPointBoundsMap);
        copySnapPtsFrom(other);
    }

    private void copySnapPtsFrom(SnapPointManager other) {
        for (Map.Entry<double[], ProjectedSnapPts> entry : other.projectedSnapPts.entrySet()) {
            projectedSnapPts.put(entry.getKey(), entry.getValue().copy());
        }
        for (SnapPoint3D snapPt : other.snapPts3D) {
            // Goes through addSnapPt3D, so a location repeated in the source is dropped unless it
            // is an origin snap point.
            addSnapPt3D(snapPt.copy());
        }
        for (SnapPoint2D snapPt : other.snapPts2D) {
            snapPts2D.add(snapPt.copy());
        }
    }

    public SnapPointManager copy() {
        return new SnapPointManager(this);
    }

    /**
     * Projects the 3D snap points into the view and attaches the resulting points to the view. It
     * returns one point per projected 2D location, followed by the bounding corners.
     */
    public List<SnapPt> addSnapPtsToProjectedView(IsProjectedView projectedView, LayerDrawOptions drawOptions) {
        double[] center = projectedView.getCenterOfProjectedView(drawOptions);
        Visibility visibility = drawOptions.visibility;
        Plane2D plane = projectedView.makeProjectionPlane(visibility);
        // Points are made relative to the center of the drawn thing's 3D bounds before projection,
        // and the view's 2D center is added back inside makeProjectedSnapPt, so the projection is
        // centered on the view.
        for (SnapPoint3D snapPtRelativeToCenter : getSnapPtsRelativeToCenterOfThingDrawn(projectedView.getThingDrawn())) {
            ProjectedSnapPt projectedSnapPt = makeProjectedSnapPt(snapPtRelativeToCenter, center, plane);
            // The ID is updated with the visibility before the point is stored, because the later
            // visibility filtering reads that ID.
            projectedView.updateProjectedSnapPtID(projectedSnapPt, visibility);
            addProjectedSnapPt(projectedSnapPt);
        }
        List<SnapPt> snapPtsAdded = new ArrayList<SnapPt>();
        // Walks every group held, not only those touched by this call, so points projected by
        // earlier calls are returned again. Each group contributes only its highest point.
        for (Map.Entry<double[], ProjectedSnapPts> entry : projectedSnapPts.entrySet()) {
            SnapPt snapPt = new SnapPt(entry.getValue().getProjectedSnapPtAtGreatestHeight());
            snapPt.getVisibilityList().setToVisibility(visibility);
            snapPtsAdded.add(snapPt);
        }
        if (!snapPtsAdded.isEmpty()) {
            // The corners are computed from the points gathered so far, then appended to this list
            // and stored as projected points.
            addBoundingProjectedSnapPts(snapPtsAdded, projectedView, visibility);
            Collections.sort(snapPtsAdded, new SortSnapPointsByPriority());
            // Sorting and then reversing, combined with attaching each point to the front, leaves
            // the view in the comparator's order. For example, sorted [a,b,c] is reversed to
            // [c,b,a]; attaching c, then b, then a gives a front order of a,b,c.
            Collections.reverse(snapPtsAdded);
            for (SnapPt snapPt : snapPtsAdded) {
                projectedView.attachSnapPtToFront(snapPt);
            }
            if (projectedView instanceof Thing2D) {
                // This adds a second set of four corners, built from the 2D editor-root points,
                // and appends them to snapPtsAdded. For Thing2D views the returned list therefore
                // ends with eight bounding points.
                addSnapPts2D(snapPtsAdded, (Thing2D) projectedView, visibility);
                ((Thing2D) projectedView).regenerateSnapPtBounds(visibility);
            }
        }
        return snapPtsAdded;
    }

    /**
     * Adds the corners of the axis-aligned box around the given points, in the order lower-left,
     * lower-right, upper-right, upper-left. For example, points (1,2) and (4,6) give corners
     * (1,2), (4,2), (4,6) and (1,6). Each corner is stored as a projected point with height 0 and
     * is also appended to the list.
     */
    private void addBoundingProjectedSnapPts(List<SnapPt> snapPtsAdded, IsProjectedView projectedView, Visibility visibility) {
        Bounds2D bounds = Bounds2D.getSnapPtBounds(snapPtsAdded);
        double minX = bounds.getxMin();
        double minY = bounds.getyMin();
        double maxX = bounds.getxMax();
        double maxY = bounds.getyMax();
        SnapPt snapPt = projectedView.makeBoundingProjectedSnapPt(new double[]{minX, minY}, "Lower-Left Bounding", visibility);
        // The stored projected point is a new SnapPoint2D built from the corner's location and ID,
        // not the SnapPt object appended to the list.
        addProjectedSnapPt(new ProjectedSnapPt(new SnapPoint2D(snapPt.getDLocation(), snapPt.getID()), 0));
        snapPtsAdded.add(snapPt);
        snapPt = projectedView.makeBoundingProjectedSnapPt(new double[]{maxX, minY}, "Lower-Right Bounding", visibility);
        addProjectedSnapPt(new ProjectedSnapPt(new SnapPoint2D(snapPt.getDLocation(), snapPt.getID()), 0));
        snapPtsAdded.add(snapPt);
        snapPt = projectedView.makeBoundingProjectedSnapPt(new double[]{maxX, maxY}, "Upper-Right Bounding", visibility);
        addProjectedSnapPt(new ProjectedSnapPt(new SnapPoint2D(snapPt.getDLocation(), snapPt.getID()), 0));
        snapPtsAdded.add(snapPt);
        snapPt = projectedView.makeBoundingProjectedSnapPt(new double[]{minX, maxY}, "Upper-Left Bounding", visibility);
        addProjectedSnapPt(new ProjectedSnapPt(new SnapPoint2D(snapPt.getDLocation(), snapPt.getID()), 0));
        snapPtsAdded.add(snapPt);
    }

    /**
     * Returns new SnapPoint3D objects, each equal to a stored point minus the center of the
     * thing's 3D bounds, with the same ID and parent solids. For example, (5,5,5) with center
     * (2,3,4) becomes (3,2,1). The stored points are not changed.
     */
    private List<SnapPoint3D> getSnapPtsRelativeToCenterOfThingDrawn(Thing3D thingDrawn) {
        Bounds3D bounds = Bounds3D.get3DBounds(thingDrawn);
        double[] centroid = bounds.getCenterVector();
        List<SnapPoint3D> snapPtsRelativeToCenter = new ArrayList<SnapPoint3D>();
        for (SnapPoint3D snapPt3D : getSnapPts3D()) {
            String id = snapPt3D.getID();
            double[] v = VecMath.subtract(snapPt3D.getPt(), centroid);
            SnapPoint3D snapPtRelativeToCenter = new SnapPoint3D(v, id);
            snapPtRelativeToCenter.addSolids(snapPt3D.getParentSolids());
            snapPtsRelativeToCenter.add(snapPtRelativeToCenter);
        }
        return snapPtsRelativeToCenter;
    }

    /**
     * The 2D location is the point's projection into the plane's oriented subspace, shifted by
     * center. The height is the point's signed distance along the plane normal, so a point whose
     * component along the normal is -2 gets height -2. Heights decide which point wins when
     * several land on the same 2D spot.
     */
    private static ProjectedSnapPt makeProjectedSnapPt(SnapPoint3D snapPtToProject, double[] center, Plane2D plane) {
        double[] proj = plane.projectOntoOrientedSubspace(snapPtToProject.getPt());
        proj = VecMath.add(proj, center);
        String id = snapPtToProject.getID();
        SnapPoint2D projSnapPt = new SnapPoint2D(proj, id);
        projSnapPt.addSolids(snapPtToProject.getParentSolids());
        double[] normal = plane.getNormal();
        double[] projOnNormal = VecMath.project(snapPtToProject.getPt(), normal);
        double height = VecMath.signedDistanceAlong(normal, projOnNormal);
        return new ProjectedSnapPt(projSnapPt, height);
    }

    /**
     * Returns one point per grouped 2D location: the highest one in that group.
     */
    public List<SnapPoint2D> getProjectedSnapPts2D() {
        List<SnapPoint2D> snapPt2Ds = new ArrayList<SnapPoint2D>();
        for (Map.Entry<double[], ProjectedSnapPts> entry : projectedSnapPts.entrySet()) {
            snapPt2Ds.add(entry.getValue().getProjectedSnapPtAtGreatestHeight());
        }
        return snapPt2Ds;
    }

    public List<double[]> getDProjectedSnapPts2D() {
        List<double[]> dSnapPts2D = new ArrayList<double[]>();
        for (SnapPoint2D snapPt2D : getProjectedSnapPts2D()) {
            dSnapPts2D.add(snapPt2D.getPt());
        }
        return dSnapPts2D;
    }

    /**
     * Returns true only when no group existed yet for this 2D location; the point is added to its
     * group either way.
     */
    public boolean addProjectedSnapPt(ProjectedSnapPt projectedSnapPt) {
        boolean newEntryAdded = false;
        double[] snapPt2D = projectedSnapPt.getProjectedSnapPt2D().getPt();
        if (!projectedSnapPts.containsKey(snapPt2D)) {
            projectedSnapPts.put(snapPt2D, new ProjectedSnapPts());
            newEntryAdded = true;
        }
        projectedSnapPts.get(snapPt2D).addProjectedSnapPt(projectedSnapPt);
        return newEntryAdded;
    }

    public boolean hasProjectedSnapPt(ProjectedSnapPt other) {
        return hasProjectedSnapPt2D(other.getProjectedSnapPt2D());
    }

    public boolean hasProjectedSnapPt2D(SnapPoint2D other) {
        return hasProjectedSnapPt2D(other.getPt());
    }

    /**
     * Scans the highest projected points, rebuilt on each call, and compares each with the given
     * coordinates using VecMath.equal2D.
     */
    public boolean hasProjectedSnapPt2D(double[] other) {
        for (double[] snapPt : getDProjectedSnapPts2D()) {
            if (VecMath.equal2D(snapPt, other)) {
                return true;
            }
        }
        return false;
    }

    public void clearProjectedSnapPts2D() {
        projectedSnapPts.clear();
    }

    public List<SnapPoint2D> getSnapPts2D() {
        return snapPts2D;
    }

    public void addSnapPt2D(SnapPoint2D snapPt) {
        // Null points, and points already present according to the list's contains check, are
        // ignored.
        if (!(snapPt == null || snapPts2D.contains(snapPt))) {
            snapPts2D.add(snapPt);
        }
    }

    public void addSnapPt2D(SnapPt snapPt) {
        if (!(snapPt == null)) {
            addSnapPt2D(snapPt.makeSnapPt2D());
        }
    }

    /**
     * Besides adding each point, this appends four bounding corners to the caller's list and
     * stores them in the 2D list.
     */
    public void addSnapPts2D(List<SnapPt> snapPts, Thing2D parent, Visibility visibility) {
        for (SnapPt snapPt : snapPts) {
            addSnapPt2D(snapPt);
        }
        addBoundingSnapPts(snapPts, parent, visibility);
    }

    public void clearSnapPts2D() {
        snapPts2D.clear();
    }

    /**
     * The box covers only the editor-root points. For FaceFlats it is widened to also cover the
     * containing face's surrounding rectangle. Each corner is made by thing2D, stored in the 2D
     * list as a rebuilt SnapPt, and appended to snapPtsAdded.
     */
    private void addBoundingSnapPts(List<SnapPt> snapPtsAdded, Thing2D thing2D, Visibility visibility) {
        List<SnapPt> editorRootThing2DSnapPts = SnapPointFactory.getEditorRootThing2DSnapPts(snapPtsAdded);
        Rectangle2D.Double r = Bounds2D.getSnapPtRect(editorRootThing2DSnapPts);
        if (thing2D instanceof FaceFlats) {
            Rectangle2D.Double surrroundingRect = Bounds2D.getSurroundingRect(thing2D.getContainingFace());
            r = Bounds2D.combineRects(r, surrroundingRect);
        }
        double minX = r.getMinX();
        double minY = r.getMinY();
        double maxX = r.getMaxX();
        double maxY = r.getMaxY();
        SnapPt snapPt = thing2D.makeBoundingSnapPt(new double[]{minX, minY}, "Lower-Left Bounding", visibility);
        addSnapPt2D(new SnapPt(snapPt.getDLocation(), snapPt.getID()));
        snapPtsAdded.add(snapPt);
        snapPt = thing2D.makeBoundingSnapPt(new double[]{maxX, minY}, "Lower-Right Bounding", visibility);
        addSnapPt2D(new SnapPt(snapPt.getDLocation(), snapPt.getID()));
        snapPtsAdded.add(snapPt);
        snapPt = thing2D.makeBoundingSnapPt(new double[]{maxX, maxY}, "Upper-Right Bounding", visibility);
        addSnapPt2D(new SnapPt(snapPt.getDLocation(), snapPt.getID()));
        snapPtsAdded.add(snapPt);
        snapPt = thing2D.makeBoundingSnapPt(new double[]{minX, maxY}, "Upper-Left Bounding", visibility);
        addSnapPt2D(new SnapPt(snapPt.getDLocation(), snapPt.getID()));
        snapPtsAdded.add(snapPt);
    }

    public List<SnapPoint3D> getSnapPts3D() {
        return snapPts3D;
    }

    public List<double[]> getDSnapPts3D() {
        List<double[]> dSnapPts3D = new ArrayList<double[]>();
        for (SnapPoint3D snapPt3D : snapPts3D) {
            dSnapPts3D.add(snapPt3D.getPt());
        }
        return dSnapPts3D;
    }

    public void addSnapPt3D(SnapPoint3D snapPt3D) {
        // Skips a point whose location hasSnapPt3D already reports as present. Origin snap points
        // are added even when their location repeats.
        if (!hasSnapPt3D(snapPt3D) || snapPt3D.isOriginSnapPt()) {
            snapPts3D.add(snapPt3D);
        }
    }

    public boolean hasGLSnapPoint(SnapPoint3D point3D) {
        for (GLSnapPointDecoration gLSnapPoint : gLSnapPoints) {
            double[] point = point3D.getPt();
            // Decorations hold float coordinates, so the point is narrowed to floats before the
            // comparison.
            float[] pointF = {(float) point[0], (float) point[1], (float) point[2]};
            if (VecMath.equalVectors(gLSnapPoint.getPt(), pointF)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds decorations only when none exist yet. Points added to snapPts3D afterwards show up
     * only after clearGLSnapPoints and a rebuild.
     */
    public void createGLSnapPts() {
        if (gLSnapPoints.isEmpty()) {
            for (SnapPoint3D point3D : snapPts3D) {
                // duplicates are skipped, origin snap points are always added
                if (!hasGLSnapPoint(point3D) || point3D.isOriginSnapPt()) {
                    gLSnapPoints.add(createGLSnapPoint(point3D));
                }
            }
        }
    }

    public GLSnapPointDecoration createGLSnapPoint(SnapPoint3D snapPt3D) {
        return new GLSnapPointDecoration(snapPt3D);
    }

    public List<GLSnapPointDecoration> getGLSnapPoints() {
        if (gLSnapPoints.isEmpty()) {
            createGLSnapPts();
        }
        return gLSnapPoints;
    }

    public void clearGLSnapPoints() {
        gLSnapPoints.clear();
    }

    public void addSnapPts3D(List<SnapPoint3D> snapPts3D) {
        for (SnapPoint3D snapPt3D : snapPts3D) {
            addSnapPt3D(snapPt3D);
        }
    }

    public boolean hasSnapPt3D(SnapPoint3D other) {
        return hasSnapPt3D(other.getPt());
    }

    public boolean hasSnapPt3D(double[] other) {
        for (double[] snapPt : getDSnapPts3D()) {
            if (VecMath.equal2D(snapPt, other)) {
                return true;
            }
        }
        return false;
    }

    public void clearSnapPts3D() {
        snapPts3D.clear();
        // The decorations are built from the 3D points, so they are dropped together with them.
        clearGLSnapPoints();
    }

    public void clearAll() {
        clearProjectedSnapPts2D();
        clearSnapPts2D();
        clearSnapPts3D();
        // The per-visibility bounds map is left as it is.
        clearGLSnapPoints();
    }

    /**
     * Returns this visibility's bounds object, creating an empty one on first access.
     */
    public SnapPointBounds2D getSnapPointBounds(Visibility visibility) {
        if (!snapPointBoundsMap.containsKey(visibility)) {
            snapPointBoundsMap.put(visibility, new SnapPointBounds2D());
        }
        return snapPointBoundsMap.get(visibility);
    }

    /**
     * Recalculates this visibility's bounds from the highest projected points that are editor-root
     * points and carry a matching visibility tag in their ID.
     */
    public void regenerateBoundsFromProjectedSnapPts(Visibility visibility) {
        if (!snapPointBoundsMap.containsKey(visibility)) {
            snapPointBoundsMap.put(visibility, new SnapPointBounds2D());
        }
        List<SnapPoint2D> editorRootThingSnapPts = SnapPointFactory.getEditorRootThing2DSnapPts2D(getProjectedSnapPts2D(), visibility);
        snapPointBoundsMap.get(visibility).recalcBoundsFrom(editorRootThingSnapPts);
    }

    /**
     * Like the method above, but uses the plain 2D snap point list instead of the projected
     * groups.
     */
    public void regenerateBoundsFromSnapPts2D(Visibility visibility) {
        if (!snapPointBoundsMap.containsKey(visibility)) {
            snapPointBoundsMap.put(visibility, new SnapPointBounds2D());
        }
        List<SnapPoint2D> editorRootThingSnapPts = SnapPointFactory.getEditorRootThing2DSnapPts2D(snapPts2D, visibility);
        snapPointBoundsMap.get(visibility).recalcBoundsFrom(editorRootThingSnapPts);
    }

    /**
     * Given a list of snap points and a list of solids, return
     * a new copy of all snap Points that have any reference to any of the solids
     * in the given list
     */
    public static List<SnapPoint2D> extractSnapPtsWithSolids(List<SnapPoint2D> snapPts, List<Solid> solids) {
        // The returned points are copies, so changing them leaves the input list's points
        // unchanged.
        List<SnapPoint2D> snapPtsWithSolids = new ArrayList<SnapPoint2D>();
        for (SnapPoint2D snapPt : snapPts) {
            if (snapPt.hasSolid(solids)) {
                snapPtsWithSolids.add(snapPt.copy());
            }
        }
        return snapPtsWithSolids;
    }
}
