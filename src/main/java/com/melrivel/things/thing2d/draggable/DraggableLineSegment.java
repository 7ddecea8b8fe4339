/*
 * Builds the hit shape for a straight path segment. The shape is a rectangle running the length of
 * the segment, one line thickness wide and centred on the segment. The result is null when the
 * segment has zero length or the half thickness is no larger than Constants.eps. Corners are found
 * by walking from one offset corner along the segment and back.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

public class DraggableLineSegment extends DraggablePathSegment {

    public DraggableLineSegment(PathSegment segment) {
        super(segment);
    }

    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        // quadrilateral around the segment, half the line thickness to each side
        GeneralPath gp = null;

        double[] endPt = end.getDPoint();

        // Dividing by 144 equals dividing by 72 and then halving; a thickness of 7.2 gives 0.05.
        double halfOfLineThickness = parentSegment.getParent().getLineThicknessDouble() / 144.0d;
        // direction perpendicular to the segment
        double[] normalizedUnscaledPerp = VecMath.normalize(new double[]{endPt[1], -endPt[0]});
        if (normalizedUnscaledPerp != null) {
            List<double[]> verts = new ArrayList<double[]>();
            double[] perpVector = VecMath.scale(normalizedUnscaledPerp, halfOfLineThickness);
            if (perpVector != null && VecMath.magnitude(perpVector) > Constants.eps) {
                // The first corner is the perpendicular offset mapped to absolute coordinates. The
                // next corners add the end vector, subtract twice the offset, then subtract the
                // end vector, tracing the four corners in order.
                double[] tp = parentSegment.getAbsoluteFromLocalSegmentCoordinates(perpVector);
                verts.add(tp);
                tp = VecMath.add(tp, endPt);
                verts.add(tp);
                tp = VecMath.subtract(tp, perpVector);
                tp = VecMath.subtract(tp, perpVector);
                verts.add(tp);
                tp = VecMath.subtract(tp, endPt);
                verts.add(tp);
            }

            // The path is closed by a line back to the first vertex rather than by closePath.
            if (!verts.isEmpty()) {
                gp = new GeneralPath();
                double[] c = verts.get(0);
                gp.moveTo(c[0], c[1]);
                c = verts.get(1);
                gp.lineTo(c[0], c[1]);
                c = verts.get(2);
                gp.lineTo(c[0], c[1]);
                c = verts.get(3);
                gp.lineTo(c[0], c[1]);
                c = verts.get(0);
                gp.lineTo(c[0], c[1]);
            }
        }
        return gp;
    }
}
