/*
 * Edit handle for the perpendicular point of a FreeDimensionLine. Its hit shape is a rectangle
 * rotated along the line's parallel vector and centered halfway along it from the perpendicular
 * point. drag sums the raw deltas from the starting value, snaps the sum onto whichever of six
 * directions lies closest in angle (the two x directions, the two y directions and the two
 * perpendiculars to the end vector), and passes the projection to updatePerpPt.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.space.Value;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.dimensionLine.FreeDimensionLine;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.DraggablePtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDraggablePt;

import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Allows the perpendicular point of a FreeDimensionLine to be dragged.
 */
public class DraggableDimensionLine extends Draggable2D implements HasDraggablePt{

    /**
     * Bound by the constructor to the parent's perpendicular-point Values.
     */
    private Value X = null;
    private Value Y = null;

    public void setX(Value X) {
        this.X = X;
    }

    public void setY(Value Y) {
        this.Y = Y;
    }

    public DraggableDimensionLine(FreeDimensionLine parent) {
        super(parent);
        this.setX(parent.getPerpPt().getX());
        this.setY(parent.getPerpPt().getY());
        // The running total starts at the current point, so the first drag builds on where the
        // point already is.
        accumulatedX = X.getVal();
        accumulatedY = Y.getVal();
    }

    @Override
    public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
        EditorPropertiesPanel props = new EditorPropertiesPanel(1,editor);
        props.setToolWidth(180);
        props.addFixedTool(new DraggablePtTool(editor,false));
        return props;
    }

    @Override
    public Drag createDrag() {
        return new PointDrag();
    }

    @Override
    public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {
        return makeShapeForIntersection();
    }


    private Shape makeShapeForIntersection() {
        // The constructor only takes a FreeDimensionLine, so this branch is the one taken.
        if(parentThing2D instanceof FreeDimensionLine) {
            return makeShapeForIntersectionFreeDimensionLine();
        }
        
        return null;
    }
    
    public Shape makeShapeForIntersectionFreeDimensionLine() {
        FreeDimensionLine dimensionLines = ((FreeDimensionLine)parentThing2D);
        double[] perp = dimensionLines.getPerpPt().getDPoint();
        double[] end = dimensionLines.getEnd().getDPoint();
        double[] par = dimensionLines.getParallelPt();

        // Center sits halfway along the parallel vector from the perpendicular point; with perp
        // (0,2) and par (4,0) it is (2,2).
        double[] center = VecMath.add(perp, VecMath.scale(par, .5));
        
        double width = VecMath.magnitude(par);
        // Box height is half the text height; in the example, width 4 and text height 1 give
        // corners (0,1.75) and (4,2.25).
        double height = .5*dimensionLines.getTextHeight();

        double minX = center[0]-width/2.0;
        double minY = center[1]-height/2.0;
        double maxX = center[0]+width/2.0;
        double maxY = center[1]+height/2.0;
             
        GeneralPath gp = new GeneralPath();
        gp.moveTo(minX, minY);
        gp.lineTo(maxX, minY);
        gp.lineTo(maxX, maxY);
        gp.lineTo(minX, maxY);
        gp.closePath();
        double angle = VecMath.angle2DRadians(par);
        // Rotates the box about its center to the parallel vector's angle, zero in the example.
        return gp.createTransformedShape((AffineTransform.getRotateInstance(angle, center[0], center[1])));
    }

    @Override
    public int getPriority() {
        return 9999;
    }

    @Override
    public Point2D getPtAbsolute() {
        double[] pt = new double[] {X.getVal(),Y.getVal()};

        // Reads the live Values and converts them from the line's frame to root coordinates.
        pt = this.getThing2DOfInterest().toRoot2DCoords(pt);
        return new Point2D.Double(pt[0],pt[1]);

    }

    @Override
    public void setPtAbsolute(Point2D point) {
        double[] pt = new double[] {point.getX(),point.getY()};
        pt = this.getThing2DOfInterest().fromRoot2DCoords(pt);
    }

    @Override
    public String getPtName() {
         return "Error!";
    }

    @Override
    public void drag(Drag drag) {
        if(drag instanceof PointDrag) {
           double dx = ((PointDrag)drag).getDX();
           double dy = ((PointDrag)drag).getDY();
           // Snapping works on the raw running total rather than the last snapped point, so motion
           // away from an axis adds up until another axis is closer.
           accumulatedX += dx;
           accumulatedY += dy;

           if(parentThing2D instanceof FreeDimensionLine) {
                FreeDimensionLine dimLine = (FreeDimensionLine) parentThing2D;
                dimLine.clearDraggables(); // must recreate draggables, not done automatically
                double[] o = new double[] {0,0};
                double[] e = new double[] {dimLine.getEnd().getX().getVal(),dimLine.getEnd().getY().getVal()};

                double[] pt = new double[] {accumulatedX,accumulatedY};

                double[] closestAxis = getClosestAxisFreeDimensionLine(pt);
                // Projection onto the chosen axis; for pt (1,5) snapped to axis (0,1) this is
                // (0,5).
                double[] newPerpPt = VecMath.project(pt, closestAxis);

                Value x = new Value();
                x.setValStr(newPerpPt[0]);

                Value y = new Value();                
                y.setValStr(newPerpPt[1]);

                dimLine.updatePerpPt(newPerpPt);
           }
        }
    }

    private double accumulatedX;
    private double accumulatedY;
    
    /**
     * Picks the candidate with the smallest angular distance to v; the strict comparison keeps the
     * earlier axis in list order on ties.
     */
    private double[] getClosestAxisFreeDimensionLine(double[] v) {
        FreeDimensionLine dimLine = (FreeDimensionLine)parentThing2D;
        
        double[] o = new double[] {0,0};
        double[] u = VecMath.subtract(dimLine.getEnd().getDPoint(), o);
        // u runs from the local origin to the end point, and uPerp is u turned 90 degrees
        // counterclockwise.
        double[] uPerp = new double[] {-u[1],u[0]};
        
        List<double[]> axes = new ArrayList<double[]>();
        
        axes.add(new double[] {1,0});
        axes.add(new double[] {-1,0});
        axes.add(new double[] {0,1});
        axes.add(new double[] {0,-1});
        axes.add(uPerp);
        axes.add(VecMath.scale(uPerp, -1));
        

        Double minAngle = Double.MAX_VALUE;
        double[] closestAxis = null;
        
        double vAngle = VecMath.angle2DDegrees(v);
        
        for(double[] axis : axes) {
            double axisAngle = VecMath.angle2DDegrees(axis);
            double diffCCW = VecMath.subtractDegreeThetas(axisAngle, vAngle, true);
            double diffCW = VecMath.subtractDegreeThetas(axisAngle, vAngle, false);

            // Takes the smaller magnitude of the two differences for the two direction flags. For
            // end (3,4), uPerp is (-4,3) at about 143 degrees; v = (1,5) at about 78.7 degrees is
            // 11.3 from +y and 64.4 from uPerp, so +y wins.
            double angle = Math.min(Math.abs(diffCCW),Math.abs(diffCW));

            if(angle < minAngle) {
                minAngle = angle;
                closestAxis = axis;
            }
        }

        return closestAxis;
    }
    
    @Override
    public void OnDoneDrag() {
        // Drops the line's handles once the drag ends, as drag also does on each step.
        this.parentThing2D.clearDraggables();
    }

    @Override
    public String toString() {
        return "DraggableDimensionLine for "+parentThing2D.getName();
    }
}
