/*
 * Builds and draws a rectangular line grid over the view bounds of a root Thing2D, and snaps
 * points to the nearest grid crossing. The spacing and alpha come from Config, and so do the
 * offsets, which initOffsets reloads. Changing the size, the offsets or the root through the
 * normal setters rebuilds the path with initGrid. The resolution manager and the metal color are
 * read only by draw.
 */
package com.melrivel.viewer2D.modular.canvas.grid;

import com.melrivel.config.Config;
import com.melrivel.space.Bounds2D;
import com.melrivel.things.thing2d.FaceFlats;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.ColorChooser;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public class ModularGrid  {

  private transient Color metalColor;

  /**
   * This is rebuilt from scratch by each call to initGrid.
   */
  private GeneralPath gridPath = null; // the path that defines the grid

  private double dx;
  private double dy;
  private double offsetX;
  private double offsetY;
  /**
   * This holds the user offset as given. offsetX and offsetY mirror its two entries and are what
   * snapToGrid uses.
   */
  private Double[] userOffset;
  private int alpha;

  private DisplayResolutionManager resolutionManager;

  private Thing2D rootThing2D;

  public ModularGrid() {
    super();
    dx = Config.Instance().getGridSizeX();
    dy = Config.Instance().getGridSizeY();
    alpha = Config.Instance().getGridAlpha();

    resolutionManager = null;
    rootThing2D = null;
    metalColor = null;

    initOffsets();
    initGrid();
  }

  public ModularGrid(double dx, double dy) {
    this.dx = dx;
    this.dy = dy;
    alpha = Config.Instance().getGridAlpha();

    resolutionManager = null;
    rootThing2D = null;
    metalColor = null;

    initOffsets();
    initGrid();
  }

  /**
   * Reloads the offsets from Config, which discards any value set earlier through setUserOffset.
   */
  private void initOffsets() {
    userOffset = Config.Instance().getGridOffset();
    double[] offset = getDUserOffset();
    offsetX = offset[0];
    offsetY = offset[1];
  }

  public void setSize(double dx, double dy) {
    this.dx = dx;
    this.dy = dy;
    initGrid();
  }

  public double getDx() {
    return dx;
  }

  public double getDy() {
    return dy;
  }

  public Double[] getUserOffset() {
    return userOffset;
  }

  /**
   * Copies the entries into a new array, so callers can change it without touching this grid.
   */
  public double[] getDUserOffset() {
    return new double[] { userOffset[0], userOffset[1] };
  }

  /**
   * The array is stored as given, so later changes to it by the caller show up in getUserOffset
   * but not in offsetX and offsetY.
   */
  public void setUserOffset(Double[] userOffset) {
    this.userOffset = userOffset;
    offsetX = this.userOffset[0];
    offsetY = this.userOffset[1];
    initGrid();
  }

  public void setUserOffset(double[] userOffset) {
    this.userOffset = new Double[] { userOffset[0], userOffset[1] };
    offsetX = this.userOffset[0];
    offsetY = this.userOffset[1];
    initGrid();
  }

  public double getOffsetX() {
    return offsetX;
  }

  public double getOffsetY() {
    return offsetY;
  }

  public int getAlpha() {
    return alpha;
  }

  public void setAlpha(int alpha) {
    this.alpha = alpha;
  }
  
  /**
   * Converts to the root's view coordinates, rounds each axis to the nearest multiple of the
   * spacing after shifting by the offset, then converts back. For example, with dx 0.5, offsetX
   * 0.1 and a view x of 1.37, (1.47 / 0.5) is 2.94, which rounds to 3, and 3 × 0.5 − 0.1 gives
   * 1.4.
   */
  public double[] snapToGrid(double[] mousePosInches) {
    double[] mousePosView = rootThing2D.toView2DCoords(mousePosInches);
    double[] newMousePosView = new double[2];

    newMousePosView[0] = Math.round((mousePosView[0] + offsetX) / dx) * dx - offsetX;
    newMousePosView[1] = Math.round((mousePosView[1] + offsetY) / dy) * dy - offsetY;

    return rootThing2D.fromView2DCoords(newMousePosView);
  }

  /**
   * Faces use the rectangle around their containing face, and other Thing2Ds use their own
   * relative view rectangle.
   */
  public final void initGrid() {
    double x, y, w, h;
    Rectangle2D.Double viewBounds;
    if (rootThing2D instanceof FaceFlats) {
      viewBounds = Bounds2D.getSurroundingViewRect(rootThing2D.getContainingFace());
    } else {
      viewBounds = Bounds2D.getRelativeViewRect(rootThing2D);
    }

    x = viewBounds.x;
    y = viewBounds.y;
    w = viewBounds.width;
    h = viewBounds.height;

    // Min and max are taken so that a negative width or height still gives correct extents.
    double gridMinX = Math.min(x, x + w);
    double gridMinY = Math.min(y, y + h);
    double gridMaxX = Math.max(x, x + w);
    double gridMaxY = Math.max(y, y + h);

    gridPath = new GeneralPath(); 
    
    // line path
    for (x = 0; x < gridMaxX; x += dx) {
      gridPath.moveTo(x, 0);
      gridPath.lineTo(x, gridMaxY);
      gridPath.moveTo(x, 0);
      gridPath.lineTo(x, gridMinY);
    }
    gridPath.moveTo(gridMaxX, 0);
    gridPath.lineTo(gridMaxX, gridMaxY);
    gridPath.moveTo(gridMaxX, 0);
    gridPath.lineTo(gridMaxX, gridMinY);

    for (x = 0; x > gridMinX; x -= dx) {
      gridPath.moveTo(x, 0);
      gridPath.lineTo(x, gridMaxY);
      gridPath.moveTo(x, 0);
      gridPath.lineTo(x, gridMinY);
    }
    gridPath.moveTo(gridMinX, 0);
    gridPath.lineTo(gridMinX, gridMaxY);
    gridPath.moveTo(gridMinX, 0);
    gridPath.lineTo(gridMinX, gridMinY);

    // Horizontal lines work the same way, fanning out from x = 0 toward both side edges, with a
    // closing line at each vertical edge.
    x = 0;
    for (y = 0; y < gridMaxY; y += dy) {
      gridPath.moveTo(x, y);
      gridPath.lineTo(gridMaxX, y);
      gridPath.moveTo(x, y);
      gridPath.lineTo(gridMinX, y);
    }
    gridPath.moveTo(x, gridMaxY);
    gridPath.lineTo(gridMaxX, gridMaxY);
    gridPath.moveTo(x, gridMaxY);
    gridPath.lineTo(gridMinX, gridMaxY);

    for (y = 0; y > gridMinY; y -= dy) {
      gridPath.moveTo(x, y);
      gridPath.lineTo(gridMaxX, y);
      gridPath.moveTo(x, y);
      gridPath.lineTo(gridMinX, y);
    }
    gridPath.moveTo(x, gridMinY);
    gridPath.lineTo(gridMaxX, gridMinY);
    gridPath.moveTo(x, gridMinY);
    gridPath.lineTo (gridMinX, gridMinY);

  }

  /**
   * Unlike the getters below, this has no null guard. It relies on the constructors having already
   * built the path.
   */
  public Rectangle2D getBounds() {
    return gridPath.getBounds2D();
  }

  public double getGridViewMinX() {
    if (gridPath != null) {
      return gridPath.getBounds2D().getMinX();
    } else {
      return 0;
    }
  }

  public double getGridViewMinY() {
    if (gridPath != null) {
      return gridPath.getBounds2D().getMinY();
    } else {
      return 0;
    }
  }

  public double getGridWidth() {
    if (gridPath != null) {
      return gridPath.getBounds2D().getWidth();
    } else {
      return 0;
    }
  }

  public double getGridHeight() {
    if (gridPath != null) {
      return gridPath.getBounds2D().getHeight();
    } else {
      return 0;
    }
  }

  /**
   * The stroke is one pixel converted to inches by the resolution manager, so the resolution
   * manager must be set before drawing. The graphics color and stroke are restored afterwards.
   */
  public void draw(Graphics2D g) {
      Color oldC = g.getColor();
      Stroke oldS = g.getStroke();
      Color c = ColorChooser.chooseVisibleLineColorOnMetalColor(Color.BLACK, metalColor);
      g.setColor(c);
      g.setStroke(new BasicStroke((float)resolutionManager.fromPixelsToInches(1.0)));
      g.draw(gridPath);
      g.setColor(oldC);
      g.setStroke(oldS);
  }

  public void setMetalColor(Color backgroundColor) {
    this.metalColor = backgroundColor;
  }

  public DisplayResolutionManager getResolutionManager() {
    return resolutionManager;
  }

  public void setResolutionManager(DisplayResolutionManager resolutionManager) {
    this.resolutionManager = resolutionManager;
  }

  public Thing2D getRootThing2D() {
    return rootThing2D;
  }

  /**
   * Reloads the offsets from Config and rebuilds the path for the new root.
   */
  public void setRootThing2D(Thing2D rootThing2D) {
    this.rootThing2D = rootThing2D;
    initOffsets();
    initGrid();
  }
  
  public void setRootThing2DQuietly(Thing2D rootThing2D) {
    this.rootThing2D = rootThing2D;
  }
  
  /**
   * Use this after the quiet setter so that the offsets and the path match the current root.
   */
  public void generateGrid() {
    initOffsets();
    initGrid();
  }

}
