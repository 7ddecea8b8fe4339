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
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorPropertiesPanel;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.EndPtTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.LengthTool;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEndPt;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;

/**
 * Drag handle for a whole path segment that also edits the segment's end vector and length.
 * Whenever this end changes by some delta, a neighbouring end gets the opposite delta, so the sum
 * of the two ends stays the same.
 */
public abstract class DraggablePathSegment extends Draggable2D implements HasEndPt, HasLength {

  protected PathSegment parentSegment;  // the segment that owns this end pt
  protected HasOrderedPathSegments parentPath; // the composite that owns the segment
  protected ValuePoint2D end;   // the point in local coordinates of the segment

  /**
   * parentPath stays null when the segment's parent is not a HasOrderedPathSegments. The setEnd
   * variants and setEndAbsolute then change only this end.
   */
  public DraggablePathSegment(PathSegment ps) {
    super(ps.getParent());
    end = ps.getEnd();
    if (ps.getParent() instanceof HasOrderedPathSegments) {
      parentPath = (HasOrderedPathSegments) ps.getParent();
    }
    parentSegment = ps;
  }

  public PathSegment getParentSegment() {
    return parentSegment;
  }

  public void setParentSegment(PathSegment ps) {
    parentSegment = ps;
  }

  @Override
  public void setEnd(ValuePoint2D endPt) {
    // The delta must be taken before the end is overwritten, because afterwards getEnd() returns
    // the new values and the difference would be zero. Example: old end (3,4) and new end (5,4)
    // give dEnd (2,0).
    boolean wasClosed = parentPath != null && parentPath.isClosed();
    double[] dEnd = VecMath.subtract(endPt.getDPoint(),getEnd().getDPoint());
    end.getX().setValStr(endPt.getDPoint()[0]);
    end.getY().setValStr(endPt.getDPoint()[1]);
    if (parentPath != null) {
      if (wasClosed && parentPath.isLast(parentSegment)) {
        // adjust the location of the parent to match with the first segment, but only if this one is not also the first, because then any move will happen
        // after an previous move adjustment. If parent and segment are the same, the segments next is going to be the last segment, and have no adjustment
        parentThing2D.getAttach2D().getLocation().addInPlace(dEnd[0],dEnd[1]);
        if (!parentPath.isFirst(parentSegment)) {
          parentPath.getFirst().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          // Arc angles depend on the end point, so they are recomputed after every shift of an
          // arc's end.
          if (parentPath.getFirst() instanceof ArcSegment) {
            ((ArcSegment)parentPath.getFirst()).recalcThetas();
          }
        }
      } else {
        // Only the following segment is compensated. With dEnd (2,0), a next end of (1,1) becomes
        // (-1,1), so the sum of the two ends is unchanged.
        if (parentSegment.getNext() != null) {
          // adjust the end pt of the next segment
          parentSegment.getNext().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          if (parentSegment.getNext() instanceof ArcSegment) {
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
    // The delta comes from the current values before they are overwritten. The ValuePoint2D object
    // is kept and updated in place.
    boolean wasClosed = parentPath != null && parentPath.isClosed();
    double[] dEnd = VecMath.subtract(new double[] {x, y},getEnd().getDPoint());
    end.getX().setValStr(x);
    end.getY().setValStr(y);
    if (parentPath != null) {
      if (wasClosed && parentPath.isLast(parentSegment)) {
        // adjust the location of the parent to match with the first segment, but only if this one is not also the first, because then any move will happen
        // after an previous move adjustment. If parent and segment are the same, the segments next is going to be the last segment, and have no adjustment
        parentThing2D.getAttach2D().getLocation().addInPlace(dEnd[0],dEnd[1]);
        if (!parentPath.isFirst(parentSegment)) {
          parentPath.getFirst().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          if (parentPath.getFirst() instanceof ArcSegment) {
            ((ArcSegment)parentPath.getFirst()).recalcThetas();
          }
        }
      } else {
        if (parentSegment.getNext() != null) {
          // adjust the end pt of the next segment
          parentSegment.getNext().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          if (parentSegment.getNext() instanceof ArcSegment) {
            ((ArcSegment)parentSegment.getNext()).recalcThetas();
          }
        }
      }
    }
  }

  @Override
  public void setEnd(String x, String y) throws BadFormulaException {
    // The old values are copied out first because setValStr overwrites them in place.
    boolean wasClosed = parentPath != null && parentPath.isClosed();
    double[] originalEnd = end.getDPoint();
    try {
      end.getX().setValStr(x);
      end.getY().setValStr(y);
    } catch (BadFormulaException ex) {
      end.getX().setValStr(originalEnd[0]);
      end.getY().setValStr(originalEnd[1]);
      throw ex;
    }
    // Formulas are only evaluated by setValStr, so the delta is taken from the parsed result. If a
    // string fails, BadFormulaException leaves before any neighbour is touched.
    double[] dEnd = VecMath.subtract(end.getDPoint(), originalEnd);
    if (parentPath != null) {
      if (wasClosed && parentPath.isLast(parentSegment)) {
        // adjust the location of the parent to match with the first segment, but only if this one is not also the first, because then any move will happen
        // after an previous move adjustment. If parent and segment are the same, the segments next is going to be the last segment, and have no adjustment
        parentThing2D.getAttach2D().getLocation().addInPlace(dEnd[0],dEnd[1]);
        if (!parentPath.isFirst(parentSegment)) {
          parentPath.getFirst().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          if (parentPath.getFirst() instanceof ArcSegment) {
            ((ArcSegment)parentPath.getFirst()).recalcThetas();
          }
        }
      } else {
        if (parentSegment.getNext() != null) {
          // adjust the end pt of the next segment
          parentSegment.getNext().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          if (parentSegment.getNext() instanceof ArcSegment) {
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
    return new Point2D.Double(pt[0], pt[1]);
  }

  @Override
  public void setEndAbsolute(Point2D point) {
    boolean wasClosed = parentPath != null && parentPath.isClosed();
    double[] originalEnd = end.getDPoint();
    double[] pt = {point.getX(), point.getY()};
    // The absolute point is converted into this segment's local frame before it is stored. The
    // neighbour compensation below then works as in setEnd.
    pt = parentSegment.toSegmentLocalCoords(pt);
    end.getX().setValStr(pt[0]);
    end.getY().setValStr(pt[1]);
    double[] dEnd = VecMath.subtract(end.getDPoint(),originalEnd);
    if (parentPath != null) {
      if (wasClosed && parentPath.isLast(parentSegment)) {
        // adjust the location of the parent to match with the first segment, but only if this one is not also the first, because then any move will happen
        // after an previous move adjustment. If parent and segment are the same, the segments next is going to be the last segment, and have no adjustment
        parentThing2D.getAttach2D().getLocation().addInPlace(dEnd[0],dEnd[1]);
        if (!parentPath.isFirst(parentSegment)) {
          parentPath.getFirst().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          if (parentPath.getFirst() instanceof ArcSegment) {
            ((ArcSegment)parentPath.getFirst()).recalcThetas();
          }
        }
      } else {
        if (parentSegment.getNext() != null) {
          // adjust the end pt of the next segment
          parentSegment.getNext().getEnd().subtractInPlace(dEnd[0],dEnd[1]);
          if (parentSegment.getNext() instanceof ArcSegment) {
            ((ArcSegment)parentSegment.getNext()).recalcThetas();
          }
        }
      }
    }
  }

  @Override
  public Double getLength() {
    if (end != null) {
      return VecMath.magnitude(end.getDPoint());
    } else {
      // Returns NaN rather than null when there is no end.
      return Double.NaN;
    }
  }

  @Override
  public void setLength(double val) {
    if (end != null) {
      // Keeps the direction and only rescales it. End (3,4) with val 10 becomes (6,8), and a
      // negative val points it the opposite way.
      double[] normalVec = VecMath.normalize(end.getDPoint());
      // A zero-length end has no direction, so it cannot be scaled and is left unchanged.
      if (normalVec == null) {
        Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "Tried to set the length of a vector with no direction");
      } else {
        double[]scaledVec = VecMath.scale(normalVec, val);
        // Goes through setEnd so the neighbouring segment is compensated too.
        setEnd(scaledVec[0],scaledVec[1]);
      }
    }
  }

  @Override
  public void setLength(String val) throws BadFormulaException {
    if (end != null) {
      double[] normalVec = VecMath.normalize(end.getDPoint());
      if (normalVec == null) {
        Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "Tried to set the length of a vector with no direction");
      } else {
        try {
          // Parsed as a plain number, not a formula. Text that is not a number is logged and the
          // end stays as it was.
          double length = Double.parseDouble(val);
          double[] scaledVec = VecMath.scale(normalVec, length);
          setEnd(scaledVec[0],scaledVec[1]);
        } catch (NumberFormatException ex) {
          Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), "failed to set the length, not a number");
          Logger.getInstance().addEntry("debug", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), ex.getMessage());
        }
      }
    }
  }

  /**
   * Moves only this end. The next segment's end is not adjusted here.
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

  @Override
  public EditorPropertiesPanel getPropertiesPanel(Editor editor) {
    EditorPropertiesPanel props = new EditorPropertiesPanel(1, editor);
    props.setToolWidth(180);
    props.addFixedTool(new LengthTool(editor, false));
    props.addFixedTool(new EndPtTool(editor, false));
    return props;
  }

  @Override
  public Drag createDrag() {
    return new PointDrag();
  }

  @Override
  public int getPriority() {
    // Lower than the 10000 of DraggablePathSegmentEndPt.
    return 9000;
  }

  @Override
  public void drag(Drag drag) {
    if (drag instanceof PointDrag) {
      PointDrag pd = (PointDrag) drag;
      // if scale is negative, flip the x and y
      if (parentThing2D.getAttach2D().getScaleFactor().getX().getVal() < 0) {
        pd.setDX(-pd.getDX());
      }
      if (parentThing2D.getAttach2D().getScaleFactor().getY().getVal() < 0) {
        pd.setDY(-pd.getDY());
      }

      // Read before any end is moved, so every branch below uses the state at the start of the
      // drag.
      boolean wasClosed = parentPath.isClosed();

      PathSegment nextSeg = null;
      // The whole segment is translated. Its start moves by shifting whatever ends there: the
      // parent location for the first segment, otherwise the previous segment's end. Its own end
      // vector is left as it is.
      if (parentPath.isFirst(parentSegment)) {
        parentThing2D.getAttach2D().getLocation().addInPlace(pd.getDX(),pd.getDY());

        // When closed, the last segment's end is moved by the same amount as the location.
        if (wasClosed) {
          PathSegment lastSeg = parentPath.getLast();
          lastSeg.getEnd().addInPlace(pd.getDX(),pd.getDY());
          if (lastSeg instanceof ArcSegment) {
            ((ArcSegment)lastSeg).recalcThetas();
          }
        }

      } else {
        PathSegment prev = parentSegment.getPrev();
        prev.getEnd().addInPlace(pd.getDX(), pd.getDY());
        if (prev instanceof ArcSegment) {
          ((ArcSegment)prev).recalcThetas();
        }
      }

      // The segment after this one gets the opposite shift, so its end plus this move sums to
      // zero. For the last segment of a closed path that is the first segment, after the location
      // has moved once more.
      if (parentPath.isLast(parentSegment)) {
        if (wasClosed) {
          parentThing2D.getAttach2D().getLocation().addInPlace(pd.getDX(),pd.getDY());
          nextSeg = parentPath.getFirst();
        }
      } else {
        // must be some seg after this
        nextSeg = parentSegment.getNext();
      }

      if (nextSeg != null) {
        nextSeg.getEnd().subtractInPlace(pd.getDX(), pd.getDY());
        if (nextSeg instanceof ArcSegment) {
          ((ArcSegment)nextSeg).recalcThetas();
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
      if (isHighlight()) {
        if (end.getDPoint() != null) {
          // Zero-length segments have no direction and are not drawn.
          if (VecMath.normalize(end.getDPoint()) != null) {
            Stroke oldStroke = g.getStroke();
            Stroke largeStroke = new BasicStroke(parentSegment.getParent().getLineThicknessDouble().floatValue() / 144f);
            g.setStroke(largeStroke);

            Color oldColor = g.getColor();
            if (isHighlight()) {
              g.setColor(Color.GREEN);
            } else {
              g.setColor(Color.gray);
            }
            // then draw
            Shape s = this.getShapeForIntersection(displayStrategy.getDisplayManager().
              getDisplayResolution());
            g.draw(s);
            g.setColor(oldColor);
            g.setStroke(oldStroke);
          }
        }
      }
    }
  }

  @Override
  public String toString() {
    return "DraggableEndPt for " + parentThing2D.getName() + " path: " + parentPath.toString() + " seg: " + parentSegment.toString();
  }
}
