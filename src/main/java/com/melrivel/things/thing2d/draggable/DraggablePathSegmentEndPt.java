/*
 * Provides an on-screen handle for one path segment's end point, which is held in the segment's
 * local coordinates. The handle can be moved by a mouse drag, by typed values or by an absolute
 * point. The setEnd methods and drag() change this end by some delta and then shift a neighbour by
 * the opposite delta. Usually the neighbour is the next segment's end; for the last segment of a
 * closed path it is the parent's location and the first segment's end. An ArcSegment neighbour
 * also has its mid point shifted and its thetas recalculated. The handle is drawn and hit-tested
 * as a small circle around the absolute end point.
 */
package com.melrivel.things.thing2d.draggable;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.drag.PointDrag;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.HasOrderedPathSegments;
import com.melrivel.things.thing2d.paths.compositePaths.PathSegment;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;

public class DraggablePathSegmentEndPt extends Draggable2D implements HasEndPt {

  private PathSegment parentSegment;  // the segment that owns this end pt
  /**
   * Null when the segment's parent is not a HasOrderedPathSegments; the setEnd methods check for
   * that and then change only this end.
   */
  private HasOrderedPathSegments parentPath; // the composite that owns the segment
  private ValuePoint2D end;   // the point in local coordinates of the segment

  @Override
  public void setEnd(ValuePoint2D endPt) {
    // The delta must be computed before end is overwritten, or it would be zero.
    boolean wasClosed = parentPath != null && parentPath.isClosed();
    double[] dEnd = VecMath.subtract(endPt.getDPoint(),end.getDPoint());
    // The evaluated numbers of endPt are written, not its value strings.
    end.getX().setValStr(endPt.getX().getVal());
    end.getY().setValStr(endPt.getY().getVal());
    if (parentPath != null) {
      // For the last segment of a closed path, the location and the first segment's end are
      // shifted in opposite directions.
      if (wasClosed && parentPath.isLast(parentSegment)) {
        parentThing2D.getAttach2D().getLocation().addInPlace(dEnd[0],dEnd[1]);
        parentPath.getFirst().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
      } else {
        if (parentSegment.getNext() != null) {
          // Shifting the next end by the opposite delta compensates for this end's move. Example:
          // dEnd (2,0) turns a next end of (5,1) into (3,1).
          parentSegment.getNext().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          // An arc's mid point gets the same compensating shift, and its thetas must be recomputed
          // from the changed points.
          if (parentSegment.getNext() instanceof ArcSegment) {
            ((ArcSegment)parentSegment.getNext()).getMid().getX().subtractInPlace(dEnd[0]);
            ((ArcSegment)parentSegment.getNext()).getMid().getY().subtractInPlace(dEnd[1]);
            ((ArcSegment)parentSegment.getNext()).recalcThetas();
          }
        }
      }
    }
  }

  @Override
  public ValuePoint2D getEnd() {
    return end;
  }

  @Override
  public void setEnd(double x, double y) {
    boolean wasClosed = parentPath != null && parentPath.isClosed();
    // The delta is computed against the current end before it is overwritten.
    double[] dEnd = VecMath.subtract(new double[] {x, y},end.getDPoint());
    end.getX().setValStr(x);
    end.getY().setValStr(y);
    if (parentPath != null) {
      if (wasClosed && parentPath.isLast(parentSegment)) {
        parentThing2D.getAttach2D().getLocation().addInPlace(dEnd[0],dEnd[1]);
        parentPath.getFirst().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
      } else {
        if (parentSegment.getNext() != null) {
          parentSegment.getNext().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          if (parentSegment.getNext() instanceof ArcSegment) {
            ((ArcSegment)parentSegment.getNext()).getMid().getX().subtractInPlace(dEnd[0]);
            ((ArcSegment)parentSegment.getNext()).getMid().getY().subtractInPlace(dEnd[1]);
            ((ArcSegment)parentSegment.getNext()).recalcThetas();
          }
        }
      }
    }
  }

  @Override
  public void setEnd(String x, String y) throws BadFormulaException {
    boolean wasClosed = parentPath != null && parentPath.isClosed();
    // The old end is captured before the strings are applied, so the delta comes from evaluated
    // points. Example: old (1,1) and inputs "3","1" give dEnd (2,0).
    double[] oldEnd = end.getDPoint();
    end.getX().setValStr(x);
    end.getY().setValStr(y);
    double[] newEnd = end.getDPoint();
    double[] dEnd = VecMath.subtract(newEnd, oldEnd);
    if (parentPath != null) {
      if (wasClosed && parentPath.isLast(parentSegment)) {
        parentThing2D.getAttach2D().getLocation().addInPlace(dEnd[0],dEnd[1]);
        parentPath.getFirst().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
      } else {
        if (parentSegment.getNext() != null) {
          parentSegment.getNext().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          if (parentSegment.getNext() instanceof ArcSegment) {
            ((ArcSegment)parentSegment.getNext()).getMid().getX().subtractInPlace(dEnd[0]);
            ((ArcSegment)parentSegment.getNext()).getMid().getY().subtractInPlace(dEnd[1]);
            ((ArcSegment)parentSegment.getNext()).recalcThetas();
          }
        }
      }
    }
  }

  @Override
  public Point2D getEndAbsolute() {
    // TO DO!! make this get a dPoint directly
    double[] pt = parentSegment.fromSegmentLocalCoords(end.getDPoint());
    // The end is converted to absolute coordinates through the segment's fromSegmentLocalCoords.
    return new Point2D.Double(pt[0], pt[1]);
  }

  @Override
  public void setEndAbsolute(Point2D point) {
    double[] pt = {point.getX(), point.getY()};
    pt = parentSegment.toSegmentLocalCoords(pt);
    // Reuses drag() with the local difference as the drag, so neighbour handling is the same as
    // for a mouse drag. drag() flips the signs for a negative scale, so they are flipped here first.
    double[] scale = parentThing2D.getAttach2D().getScaleFactor().getDPoint();
    Drag d = new PointDrag();
    // Example: scale x of -1 and a local difference of 2 give dX of -2, which drag() flips back so
    // the end moves by +2.
    d.setDX((pt[0] - end.getX().getVal()) * (scale[0] < 0 ? -1 : 1));
    d.setDY((pt[1] - end.getY().getVal()) * (scale[1] < 0 ? -1 : 1));
    this.drag(d);
  }

  /**
   * Moves only this end, with no compensation of neighbours; drag() calls it first and then
   * handles the next segment itself. An arc segment must recompute its thetas after its end
   * changes.
   */
  public void addInPlace(double dx, double dy) {
    this.getEnd().getX().addInPlace(dx);
    this.getEnd().getY().addInPlace(dy);
    if (parentSegment instanceof ArcSegment) {
      ((ArcSegment)parentSegment).recalcThetas();
    }
  }

  public void subtractInPlace(double dx, double dy) {
    this.getEnd().getX().subtractInPlace(dx);
    this.getEnd().getY().subtractInPlace(dy);
    if (parentSegment instanceof ArcSegment) {
      ((ArcSegment)parentSegment).recalcThetas();
    }
  }

  /**
   * If the parent is not a composite path, parentPath stays null and a minor log entry is written
   * instead.
   */
  public DraggablePathSegmentEndPt(PathSegment ps) {
    super(ps.getParent());
    end = ps.getEnd();
    this.highlight = false;
    if (ps.getParent() instanceof HasOrderedPathSegments) {
      parentPath = (HasOrderedPathSegments) ps.getParent();
    } else {
      Logger.getInstance().addEntry("minor", "Trying to make a draggable path segment end pt for a segment with a parent that is not a composite path");
    }
    parentSegment = ps;
  }

  @Override
  public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
    EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
    props.setToolWidth(180);
    props.addFixedTool(new EndPtTool(editor, false));
    return props;
  }

  @Override
  public Drag createDrag() {
    return new PointDrag();
  }

  @Override
  public Shape getShapeForIntersection(DisplayResolutionManager resolutionManager) {

    // The radius is a fixed pixel size converted to inches, so the circle keeps the same size on
    // screen at any zoom.
    double r = resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
    double x = end.getX().getVal();
    double y = end.getY().getVal();
    double[] pt = parentSegment.getAbsoluteFromLocalSegmentCoordinates(new double[]{x,y});
    // Example: r 0.1 and an absolute end (2,3) give a circle bounded by (1.9,2.9) with width and
    // height 0.2.
    return new Ellipse2D.Double(pt[0] - r, pt[1] - r, 2 * r, 2 * r);
  }

  @Override
  public int getPriority() {
    // Higher than the 9000 returned by DraggablePathSegment.
    return 10000;
  }

  @Override
  public void drag(Drag drag) {
    if (drag instanceof PointDrag) {
      // Closed state is read before anything moves, so the branch below uses the state the path
      // had at the start of the drag.
      boolean wasClosed = parentPath.isClosed();

      PointDrag pd = (PointDrag) drag;
      double dx = pd.getDX();
      double dy = pd.getDY();
      // if scale is negative, flip the x and y
      if (parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
        dx = -dx;
      }
      if (parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
        dy = -dy;
      }

      // The flipped delta moves this end in segment-local terms.
      addInPlace(dx, dy);

      PathSegment nextSeg = null;
      // For the last segment of a closed path, the first segment is treated as the next one and
      // the parent's location moves too.
      if (wasClosed && parentPath.isLast(parentSegment)) {
        ValuePoint2D pt = parentThing2D.getAttach2D().getLocation();
        pt.getX().addInPlace(pd.getDX());
        pt.getY().addInPlace(pd.getDY());
        nextSeg = parentPath.getFirst();
      } else {
        nextSeg = parentSegment.getNext();
      }

      // nextSeg is null only for the last segment of an open path, and then nothing else moves.
      if (nextSeg != null) {
        nextSeg.getEnd().getX().subtractInPlace(dx);
        nextSeg.getEnd().getY().subtractInPlace(dy);
        if (nextSeg instanceof ArcSegment) {
          ArcSegment arcSeg = (ArcSegment) nextSeg;
          arcSeg.getMid().getX().subtractInPlace(dx);
          arcSeg.getMid().getY().subtractInPlace(dy);
          arcSeg.recalcThetas();
        }
      }
    }
  }

  @Override
  public void OnDoneDrag() {
  }

  @Override
  public void draw(Graphics2D g, LayerDrawOptions options, DisplayStrategy displayStrategy) {
    if (options.showDrawObjects) {
      DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().
        getDisplayResolution();
      // draw the graphic
      Color oldColor = g.getColor();
      Stroke oldStroke = g.getStroke();
      if (this.isHighlight()) {
        // Only the highlighted state gets a wider stroke of 2 pixels converted to inches; the gray
        // state keeps the current stroke.
        g.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(2)));
        g.setColor(Color.GREEN);
      } else {
        g.setColor(Color.gray);
      }
      // then draw
      Shape s = getShapeForIntersection(resolutionManager);
      g.draw(s);
      // Color and stroke are restored so later drawing on the same Graphics2D is not affected.
      g.setColor(oldColor);
      g.setStroke(oldStroke);
    }
  }

  @Override
  public String toString() {
    return "DraggableEndPt for " + parentThing2D.getName() + " path: " + parentPath.toString() + " seg: " + parentSegment.toString();
  }
}
