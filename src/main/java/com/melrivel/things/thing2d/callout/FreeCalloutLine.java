package com.melrivel.things.thing2d.callout;

import com.melrivel.formula.Parser;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

/**
 * A line from a start point to an end point with a filled arrowhead at the end. The arrow width is
 * worked out on first use when not set.
 */
public class FreeCalloutLine {
  private FreeCallout parent;
  private ValuePoint2D startPt;
  private ValuePoint2D endPt;
  private Double arrowWidth; //if null it gets populated

  public FreeCalloutLine(FreeCallout parent) {
    this.parent = parent;
    startPt = new ValuePoint2D(0.0, 0.0, parent.getParser());
    endPt = new ValuePoint2D(0.0, 0.0, parent.getParser());
    // The parent receives this line's own endPt object, not a copy of it.
    parent.setEndPt(endPt);
  }

  /**
   * The copy has no parent. Call setParent or setArrowWidth before drawing, because working out a
   * missing width reads parent. A point that is invalid in the source stays null here.
   */
  public FreeCalloutLine(FreeCalloutLine other) {
    if (other.hasValidStartPt()) {
      startPt = other.startPt.copy();
    }
    if (other.hasValidEndPt()) {
      endPt = other.endPt.copy();
    }
    arrowWidth = other.arrowWidth; //ok that it's a copy of a wrapper Double
    //parent is not copied
  }

  public FreeCalloutLine copy() {
    return new FreeCalloutLine(this);
  }

  public void draw(Graphics2D g, DisplayStrategy displayStrategy) {
    Color oldColor = g.getColor();
    Stroke oldStroke = g.getStroke();
    DisplayResolutionManager resolutionManager = displayStrategy.getDisplayManager().getDisplayResolution();
    //build all strokes
    float[] blackDashes = new float[1];
    // Dash lengths are set in pixels and converted to inches, so they look the same at every zoom.
    // White is drawn first, with dashes twice as long as the black ones laid over it, so the line
    // shows on light and dark faces.
    blackDashes[0] = (float) resolutionManager.fromPixelsToInches(10.0);
    float[] whiteDashes = new float[1];
    whiteDashes[0] = (float) resolutionManager.fromPixelsToInches(20.0);
    Stroke dashedWhite = new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, whiteDashes, 0.0f);
    Stroke dashedBlack = new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0), BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10.0f, blackDashes, 0.0f);
    Stroke arrowOutline = new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0));

    //build generalPaths
    GeneralPath lineGP = getLineGP();
    GeneralPath arrowGP = getArrowGP();

    //draw line
    g.setColor(Color.WHITE);
    g.setStroke(dashedWhite);
    g.draw(lineGP);
    g.setColor(Color.BLACK);
    g.setStroke(dashedBlack);
    g.draw(lineGP);

    //draw arrow
    g.setColor(Color.BLACK);
    g.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(1.0)));
    g.fill(arrowGP);
    g.setStroke(arrowOutline);
    g.setColor(ColorChooser.chooseArrowOutlineColorOnMetal(displayStrategy.getMetalColor()));
    g.draw(arrowGP);

    //restore to original state
    g.setColor(oldColor);
    g.setStroke(oldStroke);
  }
  
  public GeneralPath getLineGP(){
    GeneralPath gp = new GeneralPath();
    double[] s = getStartPt();
    double[] e = getDEndPt();
    gp.moveTo(s[0], s[1]);
    gp.lineTo(e[0], e[1]);
    return gp;
  }

  /**
   * Returns an empty path when the line is not longer than the arrow width. The arrow is an
   * isosceles triangle with 75 degree base angles, so its apex is 30 degrees. For width 2: half is
   * 1, height is tan 75 * 1 ≈ 3.73, and each side is q * 1 ≈ 3.86.
   */
  public GeneralPath getArrowGP() {
    GeneralPath gp = new GeneralPath();
    if (validArrow()) {
      //halfArrowWidth is the horizontal distance to the outside of the arrow's base
      double halfArrowWidth = getArrowWidth() / 2.0;
      //calculate tan of 75 degrees
      double tan = Math.tan(Math.toRadians(75.0));
      //calculate arrowHeight - the height of the triangle
      double arrowHeight = tan * halfArrowWidth;
      //calculate hypotenuse of the small triangle in the arrow's base
      double q = Math.sqrt(1.0 + (tan * tan));

      //start at tip of arrow
      double[] e = Arrays.copyOf(getDEndPt(), 2);
      //d = a vector in the reverse direction of the arrow, scaled by arrowHeight
      double[] d = VecMath.nScale(VecMath.subtract(e, getStartPt()),-arrowHeight);

      if (d != null) {
//build the arrow
//all subsequent vertices are visualized at the end of a vector that originates at the last vertex
//next, move to the centre of the arrow's base
        e = VecMath.add(e, d);
        gp.moveTo(e[0], e[1]);
//arrowBase points from the centre of the base to one corner of the base
        double[] arrowBase = VecMath.apply2DRotationDegrees(90.0, d);
        arrowBase = VecMath.nScale(arrowBase, halfArrowWidth);
//create vertex using arrowBase
        double[] v = VecMath.add(e, arrowBase);
        gp.lineTo(v[0], v[1]);
//create and apply arrowSide to go up to the tip
        double[] arrowSide = VecMath.apply2DRotationDegrees(15.0, d);
        arrowSide = VecMath.nScale(arrowSide, (-q * halfArrowWidth));
        v = VecMath.add(v, arrowSide);
        gp.lineTo(v[0], v[1]);
//create and apply the second arrowSide to go down to the other corner of the base
        arrowSide = VecMath.apply2DRotationDegrees(-15.0, d);
        arrowSide = VecMath.nScale(arrowSide, (q * halfArrowWidth));
        v = VecMath.add(v, arrowSide);
        gp.lineTo(v[0], v[1]);
//close the GP
        gp.lineTo(e[0], e[1]);
      }
    }
    return gp;
  }

  private boolean validArrow() {
    return (VecMath.magnitude(VecMath.subtract(getDEndPt(), getStartPt())) > 1.0 * getArrowWidth());
  }

  private double getArrowHeight() {
    return Math.tan(Math.toRadians(75)) * getArrowWidth();
  }

  /**
   * The width is cached after the first calculation. A later change to the face size has no effect
   * until setArrowWidth(null) clears it.
   */
  private double getArrowWidth() {
    if (arrowWidth == null) {
      arrowWidth = recalcArrowWidthBasedOnFace();
    }
    return arrowWidth;
  }

  public void setArrowWidth(Double arrowWidth) {
    this.arrowWidth = arrowWidth;
  }

  /**
   * The width is 1/50 of the mean side of the root face. For example, a 100 x 60 face gives 80 /
   * 50 = 1.6. With no root face, the line length is used instead.
   */
  public double recalcArrowWidthBasedOnFace() {
    double length;
    Thing2D rootThing2D = parent.getRootThing2D();
    if (rootThing2D != null) {
      Rectangle2D.Double rect = rootThing2D.getRect();
      double w = rect.width;
      double h = rect.height;
      length = ((w + h) / 2.0);
    } else {
      length = VecMath.magnitude(VecMath.subtract(getDEndPt(), getStartPt()));
    }
    return length / 50.0;
  }

  /**
   * One fortieth of the smaller size. For example, 200 x 120 gives 3.0. The result is returned,
   * not stored.
   */
  public double recalcArrowWidthBasedOnDimension(int ySize, int xSize) {
    double length = Math.min(ySize, xSize);
    return length/40;
  }


  public FreeCallout getParent() {
    return parent;
  }

  public void setParent(FreeCallout parent) {
    this.parent = parent;
  }

  public double[] getStartPt() {
    return startPt.getDPoint();
  }
  
  /**
   * The array needs at least two entries. With no parent, the point gets a new Parser of its own.
   */
  public void setStartPt(double[] startPt) {
    Parser p;
    if (parent != null) {
      p = parent.getParser();
    } else {
      p = new Parser();
    }
    this.startPt = new ValuePoint2D(startPt[0], startPt[1], p);
  }

  public final boolean hasValidStartPt() {
    return ValuePoint2D.validate(startPt);
  }

  public double[] getDEndPt() {
    return endPt.getDPoint();
  }

  /**
   * The reference is stored as given. The parent's end point is not updated here, unlike in the
   * first constructor.
   */
  public void setEndPt(ValuePoint2D endPt) {
    this.endPt = endPt;
  }

  public final boolean hasValidEndPt() {
    return ValuePoint2D.validate(endPt);
  }
}
