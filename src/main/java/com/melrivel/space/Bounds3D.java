/*
 * Tracks an axis-aligned 3D box by folding corners into per-axis minima and maxima, optionally
 * rotating each corner first and optionally keeping the processed corners. The static helpers
 * either hand whole things to ExtentsVisitor or GLExtentsVisitor, or build a box from a solid's GL
 * surface outer vertices. In the second case they take its eight corners and carry them into
 * assembly, thing, view or GL coordinates. Rotation setters act only on corners processed after
 * they are called, since earlier corners are already folded in. Things that are not Thing3D, null
 * included, get all-zero bounds.
 */
package com.melrivel.space;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.attachments.Connectable;
import com.melrivel.things.solids.Solid;
import com.melrivel.utils.Constants;
import com.melrivel.viewer.rendering.camera.Camera;
import com.melrivel.viewer.rendering.gl.GLInstance;
import com.melrivel.viewer.rendering.gl.surfaces.GLSurface;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

public class Bounds3D {
    /**
     * Each axis starts at min = +infinity and max = -infinity, so the first processed corner sets
     * both. With no corners, min stays above max and the widths and centres are not finite.
     */
    private double xMin, xMax, yMin, yMax, zMin, zMax;
    /**
     * Filled only when recordCorners is true, in processing order, with each corner as it stood
     * after rotation; get3DBoundsAndRecordCorners also appends the visitor's corners here.
     */
    private final List<double[]> corners = new ArrayList<>();
    /**
     * Fixed at construction, so a box cannot start or stop recording midway.
     */
    private final boolean recordCorners;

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

    public double getzMin() {
        return zMin;
    }

    public void setzMin(double zMin) {
        this.zMin = zMin;
    }

    public double getzMax() {
        return zMax;
    }

    public void setzMax(double zMax) {
        this.zMax = zMax;
    }

    /**
     * Builds a new array on each call, so editing the result leaves the bounds unchanged.
     */
    public double[] getMinPt() {
        return new double[]{xMin, yMin, zMin};
    }

    public double[] getMaxPt() {
        return new double[]{xMax, yMax, zMax};
    }

    public double getXWidth() {
        return xMax - xMin;
    }

    public double getYWidth() {
        return yMax - yMin;
    }

    public double getZWidth() {
        return zMax - zMin;
    }

    /**
     * Example: x from 0 to 4, y from 1 to 2, z from -1 to 5 gives widths 4, 1 and 6, so 6 is
     * returned.
     */
    public double getMaxWidth() {
        return Math.max(getXWidth(), Math.max(getYWidth(), getZWidth()));

    }

    public double[] getWidthVector() {
        return new double[]{getXWidth(), getYWidth(), getZWidth()};
    }

    public double getXCenter() {
        return (xMin + xMax) / 2.0;
    }

    public double getYCenter() {
        return (yMin + yMax) / 2.0;
    }

    public double getZCenter() {
        return (zMin + zMax) / 2.0;
    }

    public double[] getCenterVector() {
        return new double[]{getXCenter(), getYCenter(), getZCenter()};
    }

    /**
     * Rotates about X, then Y, then Z, in degrees. Rotations don't commute, so changing this order
     * moves the box. Angles within Constants.eps of zero are skipped. With no rotation the
     * caller's array itself is recorded, so editing it afterwards changes getCorners.
     */
    public void processACorner(double[] cornerIn) {
        // Starts from the caller's array, and each enabled rotation replaces it in turn, so later
        // axes rotate the already-rotated point.
        var corner = cornerIn;
        if (!ScalarMath.isZero(rotAroundX, Constants.eps)) {
            corner = VecMath.applyRotationDegrees(this.rotAroundX, new double[]{1, 0, 0}, corner);
        }

        if (!ScalarMath.isZero(rotAroundY, Constants.eps)) {
            corner = VecMath.applyRotationDegrees(this.rotAroundY, new double[]{0, 1, 0}, corner);
        }

        if (!ScalarMath.isZero(rotAroundZ, Constants.eps)) {
            corner = VecMath.applyRotationDegrees(this.rotAroundZ, new double[]{0, 0, 1}, corner);
        }

        if (recordCorners) {
            corners.add(corner);
        }
        // Each axis is checked on its own, so one corner can set both min and max; the first
        // corner (3, -1, 2) sets xMin = xMax = 3. Strict comparisons leave ties unchanged, and a
        // NaN coordinate fails every comparison, so it never moves a bound.
        if (this.xMin > corner[0]) {
            this.xMin = corner[0];
        }
        if (this.xMax < corner[0]) {
            this.xMax = corner[0];
        }
        if (this.yMin > corner[1]) {
            this.yMin = corner[1];
        }
        if (this.yMax < corner[1]) {
            this.yMax = corner[1];
        }
        if (this.zMin > corner[2]) {
            this.zMin = corner[2];
        }
        if (this.zMax < corner[2]) {
            this.zMax = corner[2];
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<double[]> getCorners() {
        return corners;
    }

    /**
     * Java defaults these to 0.0, so a box rotates nothing until a setter is called.
     */
    private double rotAroundX, rotAroundY, rotAroundZ;

    public void setRotAroundX(double rotAroundX) {
        this.rotAroundX = rotAroundX;
    }

    public void setRotAroundY(double rotAroundY) {
        this.rotAroundY = rotAroundY;
    }

    public void setRotAroundZ(double rotAroundZ) {
        this.rotAroundZ = rotAroundZ;
    }

    public Bounds3D() {
        this(false);
    }

    /**
     * Infinite starting values let any finite first corner win both comparisons on every axis.
     */
    public Bounds3D(boolean recordCorners) {
        xMin = Double.POSITIVE_INFINITY;
        xMax = Double.NEGATIVE_INFINITY;
        yMin = Double.POSITIVE_INFINITY;
        yMax = Double.NEGATIVE_INFINITY;
        zMin = Double.POSITIVE_INFINITY;
        zMax = Double.NEGATIVE_INFINITY;
        this.recordCorners = recordCorners;
    }

    public static Bounds3D getFlatBounds(Thing3D topLevelThing3D) {
        return ExtentsVisitor.getFlatBounds(topLevelThing3D);

    }

    public static Rectangle2D.Double getFlatViewBounds(Thing3D thingToCheck) {
        // An Assembly is walked as a whole; anything else is handed to the visitor with the flag
        // set.
        boolean isNonAssembly = !(thingToCheck instanceof Assembly);
        ExtentsVisitor visitor = new ExtentsVisitor(isNonAssembly, Connectable.CONNECTION_TYPE.FLAT);

        visitor.visitThing3Ds(thingToCheck);

        List<double[]> bounds = visitor.getCorners();

        // With no transform the corners stay in the coordinates the visitor produced.
        FaceToViewCoordinateTransform faceTrans = thingToCheck.getFaceTrans();
        if (faceTrans != null) {
            // Runs size() times, each time taking the head and appending its converted form. Every
            // corner is converted exactly once and the order is kept.
            for (int idx = bounds.size(); --idx >= 0; ) {
                bounds.add(faceTrans.convertCoordinateFromFaceToView(bounds.remove(0), false));
            }
        }

        if (!bounds.isEmpty()) {
            // Entry 0 is the origin and entry 2 the far corner, so a non-empty list needs at least
            // three entries.
            Double x = bounds.get(0)[0];
            Double y = bounds.get(0)[1];
            // Example: entry 0 at (1, 2) and entry 2 at (5, 7) give x 1, y 2, width 4 and height
            // 5; if entry 2 lies left of or below entry 0, the width or height comes out negative.
            Double w = bounds.get(2)[0] - x;
            Double h = bounds.get(2)[1] - y;
            return new Rectangle2D.Double(x, y, w, h);
        }

        // With no corners the rectangle sits at 0,0 with zero width and height.
        return new Rectangle2D.Double();
    }

    public static Bounds3D get3DBounds(Thing3D topLevelThing3D) {
        return get3DBounds(topLevelThing3D, false);
    }

    /**
     * A non-3D thing returns all-zero bounds whose corner list is empty, because makeEmpty3DBounds
     * does not record.
     */
    public static Bounds3D get3DBoundsAndRecordCorners(Thing topLevelThing) {
        if (topLevelThing instanceof Thing3D) {
            return get3DBoundsAndRecordCorners((Thing3D) topLevelThing);
        } else {
            return makeEmpty3DBounds();
        }
    }

    /**
     * Non-assemblies are measured as a single part. The visitor's corners are appended to the
     * bounds' own list.
     */
    public static Bounds3D get3DBoundsAndRecordCorners(Thing3D topLevelThing3D) {
        // An Assembly is walked as a whole; any other Thing3D is measured as a single part.
        boolean partOnly = !(topLevelThing3D instanceof Assembly);
        ExtentsVisitor visitor = new ExtentsVisitor(partOnly, Connectable.CONNECTION_TYPE.AS_IS, false);

        visitor.visitThing3Ds(topLevelThing3D);
        Bounds3D bounds = visitor.getBounds();
        bounds.corners.addAll(visitor.getCorners());
        return bounds;
    }


    public static Bounds3D get3DProjectedBounds(Thing3D thing3D, Plane2D plane) {
        // A fresh box with no rotation and no recording, so only the projected coordinates decide
        // its extents.
        Bounds3D projectedBounds = new Bounds3D();

        List<double[]> corners = Bounds3D.get3DCorners(thing3D);
        for (double[] corner : corners) {
            // Overwrites the entries of the corner list in place. z is forced to 0, so zMin and
            // zMax both end at 0.
            double[] cornerTemp = plane.projectOntoOrientedSubspace(corner);
            // Only the first two components of the projection are read; they become x and y in the
            // plane's frame.
            corner[0] = cornerTemp[0];
            corner[1] = cornerTemp[1];
            corner[2] = 0;
            projectedBounds.processACorner(corner);
        }
        return projectedBounds;
    }

    public static List<double[]> getSolid3DCornersInView(Solid solid) {
        // The box is built in the solid's own coordinates from every outer vertex of every GL
        // surface.
        Bounds3D bounds = new Bounds3D();

        if (null != solid) {
            List<GLSurface> surfs = solid.getGLSurfaces();
            for (GLSurface surf : surfs) {
                for (double[] vert : surf.getOuterVerts()) {
                    bounds.processACorner(vert);
                }
            }

        }
        // Always eight corners in getBoxCorners order; each is then lifted to the top assembly's
        // view and kept in the same order.
        List<double[]> corners = bounds.getBoxCorners();
        List<double[]> relativeCorners = new ArrayList<>();
        for (double[] corner : corners) {
            corner = CoordinateChangeFactory.ascendToAssemblyView(corner, solid, solid.getTopAssembly(),
                    Connectable.CONNECTION_TYPE.AS_IS);
            relativeCorners.add(corner);
        }
        return relativeCorners;
    }

    public static List<double[]> getSolid3DCorners(Solid solid) {

        // Same scan as getSolid3DCornersInView, but the corners stay in the solid's own
        // coordinates.
        Bounds3D bounds = new Bounds3D();

        if (null != solid) {
            List<GLSurface> surfs = solid.getGLSurfaces();

            for (GLSurface surf : surfs) {
                for (double[] vert : surf.getOuterVerts()) {
                    bounds.processACorner(vert);
                }
            }
        }

        // With a null solid or no vertices, the eight corners carry the infinite starting values.
        return bounds.getBoxCorners();
    }

    /**
     * Regenerates the GL surfaces when none exist for the current draw state, so the box is not
     * built from stale or empty geometry.
     */
    public static List<float[]> getSolid3DCornersF(Solid solid, GLInstance gLInstance) {

        Bounds3D bounds = new Bounds3D();

        if (null != solid) {
            if (!solid.hasSurfs(gLInstance.getGlDrawOptions().getGLDrawState())) {
                solid.regenerateGLSurfaces(gLInstance, false);
            }
            List<GLSurface> surfs = solid.getGLSurfaces();
            for (GLSurface surf : surfs) {
                for (float[] vert : surf.getOuterVertsF()) {
                    // Widened to double because processACorner takes double[]; only the first
                    // three components are read.
                    bounds.processACorner(new double[]{vert[0], vert[1], vert[2]});
                }
            }
        }

        return bounds.getBoxCornersF();
    }

    public static List<float[]> getSolid3DCornersInThing(Solid solid, Thing3D thingToRender) {
        Bounds3D bounds = new Bounds3D();
        if (null != solid) {
            for (GLSurface surf : solid.getGLSurfaces()) {
                for (double[] vert : surf.getOuterVerts()) {
                    bounds.processACorner(vert);
                }
            }
        }

        List<float[]> cornersToThing = new ArrayList<>();
        // Corners come back as float, then each is lifted from the solid into thingToRender's
        // coordinates with order kept.
        List<float[]> corners = bounds.getBoxCornersF();
        for (float[] corner : corners) {
            corner = CoordinateChangeFactory.ascend(corner, solid, thingToRender, Connectable.CONNECTION_TYPE.AS_IS,
                    true);
            cornersToThing.add(corner);
        }

        return cornersToThing;
    }

    /**
     * Skips the surface scan and lifts corners the caller already holds in the solid's
     * coordinates, the same way the overload above does.
     */
    public static List<float[]> getSolid3DCornersInThing(List<float[]> relBounds, Solid solid, Thing3D thingToRender) {
        List<float[]> cornersToThing = new ArrayList<>();

        for (float[] corner : relBounds) {
            corner = CoordinateChangeFactory.ascend(corner, solid, thingToRender, Connectable.CONNECTION_TYPE.AS_IS,
                    true);
            cornersToThing.add(corner);
        }

        return cornersToThing;
    }

    public static List<float[]> getSolid3DCornersFromThingToGL(Solid solid, Thing3D thingToRender, Camera camera) {
        Bounds3D bounds = new Bounds3D();
        if (null != solid) {
            for (GLSurface surf : solid.getGLSurfaces()) {
                for (double[] vert : surf.getOuterVerts()) {
                    bounds.processACorner(vert);
                }
            }
        }

        List<float[]> cornersToThing = new ArrayList<>();
        List<float[]> glCorners = new ArrayList<>();
        List<float[]> corners = bounds.getBoxCornersF();
        // The model-view matrix is fetched once and used for all eight corners.
        float[][] modelViewMat = camera.getModelViewMatrixF();

        for (float[] corner : corners) {
            corner = CoordinateChangeFactory.ascend(corner, solid, thingToRender, Connectable.CONNECTION_TYPE.AS_IS,
                    true);
            cornersToThing.add(corner);
        }
        // Second pass: corners already in thingToRender's coordinates are multiplied by the
        // model-view matrix, keeping getBoxCorners order.
        for (float[] corner : cornersToThing) {
            corner = MatMath.multiply(modelViewMat, corner);
            glCorners.add(corner);
        }

        return glCorners;
    }

    /**
     * Appends w = 1, so the model-view translation applies to the point.
     */
    public static float[] getPointInGL(float[] relBounds, Camera camera) {
        float[][] modelViewMat = camera.getModelViewMatrixF();

        // Only the first three components of relBounds are read, so a longer array has its extra
        // entries ignored.
        return MatMath.multiply(modelViewMat, new float[]{relBounds[0], relBounds[1], relBounds[2], 1});

    }

    public static List<float[]> getSolid3DCornersInGL(List<float[]> relBounds, Camera camera) {
        List<float[]> glCorners = new ArrayList<>();

        for (float[] corner : relBounds) {
            // Each corner goes through getPointInGL, so the matrix is fetched once per corner;
            // output order matches input order.
            glCorners.add(getPointInGL(corner, camera));
        }

        return glCorners;
    }

    public static Bounds3D getPartBoundsInAssemblyCoords(Part part) {
        return ExtentsVisitor.getPartBoundsInAssemblyCoords(part, true);
    }

    public static List<double[]> getPartCornersInAssemblyCoords(Part part) {
        return ExtentsVisitor.getPartCornersInAssemblyCoords(part, true);
    }

    /**
     * The three angles are passed to the visitor, which applies them to the corners it measures.
     */
    public static Bounds3D get3DBounds(Thing3D topLevelThing3D, boolean applyViewTransforms, double rotAroundX, double rotAroundY, double rotAroundZ) {
        return ExtentsVisitor.get3DBounds(topLevelThing3D, applyViewTransforms, rotAroundX, rotAroundY, rotAroundZ);
    }

    public static Bounds3D get3DBounds(Thing3D topLevelThing3D, boolean applyViewTransforms) {
        return ExtentsVisitor.get3DBounds(topLevelThing3D, applyViewTransforms);
    }

    public static Bounds3D get3DBounds(Thing topLevelThing) {
        return get3DBounds(topLevelThing, false);
    }

    public static Bounds3D get3DBounds(Thing topLevelThing, boolean applyViewTransforms) {
        // instanceof is false for null, so a null thing also gets all-zero bounds.
        if (topLevelThing instanceof Thing3D) {
            return ExtentsVisitor.get3DBounds((Thing3D) topLevelThing, applyViewTransforms);
        } else {
            return makeEmpty3DBounds();
        }
    }

    public static List<double[]> get3DCorners(Thing3D topLevelThing3D) {
        return ExtentsVisitor.get3DCorners(topLevelThing3D);
    }

    public static List<double[]> get3DCorners(Thing3D topLevelThing3D, boolean applyViewTransforms) {
        return ExtentsVisitor.get3DCorners(topLevelThing3D, applyViewTransforms);
    }

    public static List<double[]> get3DCornersAsIs(Thing3D topLevelThing3D) {
        return ExtentsVisitor.get3DCornersAsIs(topLevelThing3D);
    }

    /**
     * All-zero bounds, so non-3D things get finite widths and centres instead of the infinite
     * starting values.
     */
    private static Bounds3D makeEmpty3DBounds() {
        // Built without recording, so the corner list stays empty.
        Bounds3D bounds = new Bounds3D();
        bounds.setxMin(0);
        bounds.setxMax(0);
        bounds.setyMin(0);
        bounds.setyMax(0);
        bounds.setzMin(0);
        bounds.setzMax(0);
        return bounds;
    }

    /**
     * Measures through GLExtentsVisitor using the given GL instance; non-3D things, null included,
     * get all-zero bounds.
     */
    public static Bounds3D getGLBounds(Thing topLevelThing, GLInstance gLInstance) {
        if (topLevelThing instanceof Thing3D) {
            return GLExtentsVisitor.get3DBounds((Thing3D) topLevelThing, gLInstance);
        } else {
            return makeEmpty3DBounds();
        }
    }

    /**
     * Index bits: bit 0 picks yMax, bit 1 picks xMax, bit 2 picks zMax. Index 2 is (xMin→xMax,
     * yMin, zMin) = (xMax, yMin, zMin), and index 7 is the max point. Callers may depend on this
     * order.
     */
    public List<double[]> getBoxCorners() {
        // A new list with new arrays on each call, so callers can change the entries without
        // affecting the box.
        List<double[]> boxCorners = new ArrayList<>();
        boxCorners.add(new double[]{xMin, yMin, zMin});
        boxCorners.add(new double[]{xMin, yMax, zMin});
        boxCorners.add(new double[]{xMax, yMin, zMin});
        boxCorners.add(new double[]{xMax, yMax, zMin});
        boxCorners.add(new double[]{xMin, yMin, zMax});
        boxCorners.add(new double[]{xMin, yMax, zMax});
        boxCorners.add(new double[]{xMax, yMin, zMax});
        boxCorners.add(new double[]{xMax, yMax, zMax});
        return boxCorners;
    }

    /**
     * Same order as getBoxCorners, narrowed to float, so large coordinates lose precision.
     */
    public List<float[]> getBoxCornersF() {
        List<float[]> boxCorners = new ArrayList<>();
        // Infinite starting values stay infinite after the cast to float.
        boxCorners.add(new float[]{(float) xMin, (float) yMin, (float) zMin});
        boxCorners.add(new float[]{(float) xMin, (float) yMax, (float) zMin});
        boxCorners.add(new float[]{(float) xMax, (float) yMin, (float) zMin});
        boxCorners.add(new float[]{(float) xMax, (float) yMax, (float) zMin});
        boxCorners.add(new float[]{(float) xMin, (float) yMin, (float) zMax});
        boxCorners.add(new float[]{(float) xMin, (float) yMax, (float) zMax});
        boxCorners.add(new float[]{(float) xMax, (float) yMin, (float) zMax});
        boxCorners.add(new float[]{(float) xMax, (float) yMax, (float) zMax});
        return boxCorners;
    }

}
