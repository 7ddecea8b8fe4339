/*
 * Groups what a 2D canvas needs to draw Thing2Ds: a resolution manager that converts pixels to
 * inches, the display and feature color managers, and an ordered list of draw strategies. The copy
 * constructor shares the resolution manager, copies both color managers and makes a new list of
 * the same strategies. setPaintForThing2D sets a paint on a Graphics2D for a Thing2D and returns
 * the old paint so the caller can restore it.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.draw.Thing2DDrawStrategy;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

public class DisplayManager {
  
  private DisplayResolutionManager displayResolution;
  private final List<Thing2DDrawStrategy> thing2DDrawStrategies;
  private DisplayColorManager displayColorManager;
  private FeatureColorManager featureColorManager;
  
  
  /**
   * The color managers start out null and must be set before this instance is copied or used for
   * colors.
   */
  public DisplayManager() {
    this.displayResolution = new FixedDisplayResolution(72.0);
    this.displayColorManager = null;
    this.featureColorManager = null;
    this.thing2DDrawStrategies = new ArrayList<Thing2DDrawStrategy>();
  }
  
  /**
   * Both color managers of the source must be non-null, because copy() is called on each. The
   * strategy objects themselves are shared, but adding to or clearing one list does not affect the
   * other.
   */
  public DisplayManager(DisplayManager other) {
    this.displayResolution = other.displayResolution;
    this.displayColorManager = other.displayColorManager.copy();
    this.featureColorManager = other.featureColorManager.copy();
    this.thing2DDrawStrategies = new ArrayList<Thing2DDrawStrategy>(other.thing2DDrawStrategies);
  }
  
  public DisplayManager copy() {
    return new DisplayManager(this);
  }
  
  /**
   * Null strategies and strategies already present (by equals) are ignored, so each one is kept at
   * most once, in the order it was added.
   */
  public void addThing2DDrawStrategy(Thing2DDrawStrategy drawStrategy) {
    if (drawStrategy != null && !thing2DDrawStrategies.contains(drawStrategy)) {
      thing2DDrawStrategies.add(drawStrategy);
    }
  }
  
  /**
   * This returns the live list, so changes to it by callers affect this manager directly.
   */
  public List<Thing2DDrawStrategy> getThing2DDrawStrategies() {
    return thing2DDrawStrategies;
  }
  
  
  public DisplayResolutionManager getDisplayResolution() {
    return displayResolution;
  }
  
  public void setDisplayResolution(DisplayResolutionManager displayResolution) {
    this.displayResolution = displayResolution;
  }
  
  public DisplayColorManager getDisplayColorManager() {
    return displayColorManager;
  }
  
  public void setDisplayColorManager(DisplayColorManager displayColorManager) {
    this.displayColorManager = displayColorManager;
  }
  
  public FeatureColorManager getFeatureColorManager() {
    return featureColorManager;
  }
  
  public void setFeatureColorManager(FeatureColorManager featureColorManager) {
    this.featureColorManager = featureColorManager;
  }

  public void clearDrawStrategies() {
    thing2DDrawStrategies.clear();
  }
  
  /**
   * A null type is logged and gives magenta, and the graphics paint is left unchanged.
   */
  public Paint setPaintForThing2D(Graphics2D g, Thing2D thing2D) {
    Thing2D.PATH_TYPE pathType = thing2D.getType();
    
    if (pathType == null) {
      Logger.getInstance().addEntry("minor", "tried to get paint of non-typed thing2D");
      return Color.magenta;
    }
    
    Paint oldPaint = g.getPaint();
    
    switch (pathType) {
      case MASKING:
        // The tile is 20 pixels of half-transparent green with a white X. Its anchor rectangle is
        // 20 pixels converted to inches, so the pattern repeats every 20 pixels at the current
        // resolution.
        final int patternWidth = 20;  // px
        double rectWidth = getDisplayResolution().fromPixelsToInches(patternWidth);  // inches
        BufferedImage bufferedImage  = new BufferedImage(patternWidth, patternWidth,BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = bufferedImage.createGraphics();
        g2.setColor(new Color(0, 255, 0, 128));
        g2.fillRect(0, 0, patternWidth, patternWidth);
        g2.setColor(Color.WHITE);
        g2.drawLine(0, 0, patternWidth, patternWidth);
        g2.drawLine(0, patternWidth, patternWidth, 0);
        Rectangle2D rect = new Rectangle2D.Double(0, 0, rectWidth, rectWidth); 
        g.setPaint(new TexturePaint(bufferedImage, rect));
        break;
      default:
        // Every other type is painted with a plain paint made from the graphics' current color.
        g.setPaint(g.getColor());
    }
    
    
    // The previous paint is returned so the caller can call setPaint with it once drawing is done.
    return oldPaint;
  }
}
