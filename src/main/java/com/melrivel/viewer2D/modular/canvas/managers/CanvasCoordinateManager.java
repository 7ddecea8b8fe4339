/*
 * Static helpers that convert points and lengths between pixel and inch coordinates for a canvas.
 * Point conversions use the canvas's affine transforms. Length conversions go through the canvas's
 * resolution manager.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.logger.Logger;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public class CanvasCoordinateManager {
  
  /**
   * Pixels become inches by applying the inverse of the canvas's pixel-to-inch transform. If that
   * transform is null, or it cannot be inverted, the result stays at (0, 0), and the failure is
   * logged.
   */
  public static double[] fromPixelToInchCoords(Canvas canvas, double[] pixelCoords) {
    Point2D pixelPt = new Point2D.Double(pixelCoords[0], pixelCoords[1]);
    Point2D inchPt = new Point2D.Double();
    AffineTransform pixelToInchTransform = canvas.getPixelToInchTransform();
    if (pixelToInchTransform != null) {
      try {
        inchPt = pixelToInchTransform.inverseTransform(pixelPt, inchPt);
      } catch (NoninvertibleTransformException ex) {
        Logger.getInstance().addEntry("debug",
            "non-invertible face coordinate transform is bad news");
      }
    }
    return new double[] { inchPt.getX(), inchPt.getY() };
  }

  public static double[] fromPixelToInchCoords(Canvas canvas, double pixelX, double pixelY) {
    return fromPixelToInchCoords(canvas, new double[] { pixelX, pixelY });
  }

  /**
   * This uses the canvas's FCT transform with no null check. A non-invertible transform is logged
   * and gives (0, 0).
   */
  public static double[] fromPixelToThing2DToDrawCoords(Canvas canvas, double pixelX, double pixelY) {
    Point2D pixelPt = new Point2D.Double(pixelX, pixelY);
    Point2D thing2DPt = new Point2D.Double();
    AffineTransform canvasTrans = canvas.getFCTAffineTransform();
    try {
      thing2DPt = canvasTrans.inverseTransform(pixelPt, thing2DPt);
    } catch (NoninvertibleTransformException ex) {
      Logger.getInstance().addEntry("debug", "non-invertible face coordinate transform is bad news");
    }

    return new double[] { thing2DPt.getX(), thing2DPt.getY() };

  }

  /**
   * This applies the same transform forward, the inverse of fromPixelToInchCoords, so a point
   * converted one way and then back returns to where it started. A null transform gives (0, 0).
   */
  public static double[] fromInchToPixelCoords(Canvas canvas, double[] inchCoords) {
    Point2D inchPt = new Point2D.Double(inchCoords[0], inchCoords[1]);
    Point2D pixelPt = new Point2D.Double(0,0);
    AffineTransform inchToPixelCoordinateTransform = canvas.getPixelToInchTransform();
    if (inchToPixelCoordinateTransform != null) {
      pixelPt = inchToPixelCoordinateTransform.transform(inchPt, pixelPt);
    }
    return new double[] { pixelPt.getX(), pixelPt.getY() };
  }
  
  
  //CONVERSIONS

  // x inches to y pixels
  public static int fromInchesToPixels(Canvas canvas, Double val) {
    // The result is rounded to a whole pixel, so 36.4 pixels becomes 36 and 36.5 becomes 37. The
    // argument must not be null.
    return (int) Math.round(canvas.getResolutionManager().fromInchesToPixels(val.doubleValue()));
  }

  /**
   * Each axis goes through the rounding overload, so the array holds whole-number pixel values.
   */
  public static double[] fromInchesToPixels(Canvas canvas, double[] v) {
    return new double[] { fromInchesToPixels(canvas, Double.valueOf(v[0])), fromInchesToPixels(canvas, Double.valueOf(v[1])) };
  }

  // x pixels to y inches
  public static double fromPixelsToInches(Canvas canvas, double val) {
    return canvas.getResolutionManager().fromPixelsToInches(val);
  }

  /**
   * This delegates to the resolution manager's unmodified conversion, as opposed to the plain
   * fromPixelsToInches above.
   */
  public static double fromPixelsToInchesUnModified(Canvas canvas, double val) {
    return canvas.getResolutionManager().fromPixelsToInchesUnModified(val);
  }

  public static double[] fromPixelsToInches(Canvas canvas, double[] v) {
    return new double[] { fromPixelsToInches(canvas, v[0]), fromPixelsToInches(canvas, v[1]) };
  }

  public static double fromPixelsToInches(Canvas canvas, int val) {
    return canvas.getResolutionManager().fromPixelsToInches(val);
  }

}
