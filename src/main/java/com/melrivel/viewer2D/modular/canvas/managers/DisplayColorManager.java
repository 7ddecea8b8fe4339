/*
 * Picks the colors used to draw a 2D view, based mostly on the current metal (fill) color. The
 * outline color follows the metal color whenever it is set through the three-argument constructor
 * or setMetalColor. getColorForThing2D maps each Thing2D path type to a color that stays visible
 * on that metal, using the isDarkColor test and a few checks for reddish metals. Copies share the
 * same Color objects, which are immutable.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.Constants;
import com.melrivel.utils.colors.ColorChooser;

import java.awt.Color;

public class DisplayColorManager {
  
  private Color backgroundColor;
  /**
   * This holds the metal color, read and written through getMetalColor and setMetalColor.
   */
  private Color fillColor;
  private Color cutoutColor;
  private Color outlineColor;
  
  //constructor
  public DisplayColorManager(Color backgroundColor, Color metalColor, Color cutoutColor) {
    this.backgroundColor = backgroundColor;
    this.fillColor = metalColor;
    this.cutoutColor = cutoutColor;
    setOutlineColorFromMetalColor();
  }
  
  //constructor 
  public DisplayColorManager(Color backgroundColor, Color metalColor, Color cutoutColor, Color outlineColor) {
    this.backgroundColor = backgroundColor;
    this.fillColor = metalColor;
    this.cutoutColor = cutoutColor;
    this.outlineColor = outlineColor;
  }
  
  //copy constructor
  public DisplayColorManager(DisplayColorManager other) {
    this.backgroundColor = other.backgroundColor;
    this.fillColor = other.fillColor;
    this.cutoutColor = other.cutoutColor;
    this.outlineColor = other.outlineColor;
  }
  
  public DisplayColorManager copy() {
    return new DisplayColorManager(this);
  }
  
  //private functin to set the outline color when metal is set
  private void setOutlineColorFromMetalColor() {
    if (isDarkColor(getMetalColor())) {
      setOutlineColor(Color.GRAY);
    } else {
      setOutlineColor(Color.BLACK);
    }
  }
  
  /**
   * A null type is logged and gives magenta. Any type not listed gives null, so callers must
   * handle a null result. For any other type, the metal color must be set, because its channels
   * are read first.
   */
  public Color getColorForThing2D(Thing2D thing2D) {
    Thing2D.PATH_TYPE pathType = thing2D.getType();
    if (pathType == null) {
      Logger.getInstance().addEntry("minor", "tried to get color of non-typed thing2D");
      return Color.magenta;
    }
    
    int red = getMetalColor().getRed();
    int green = getMetalColor().getGreen();
    int blue = getMetalColor().getBlue();
    boolean isDark = isDarkColor(getMetalColor());
    
    switch (pathType) {
      // On strongly red metal, such as (220, 60, 60), a red anchor would not stand out, so a dark
      // olive is used instead.
      case ANCHOR:
        if ((red >= 200) && (green <= 100) && (blue <= 100)) {
          return new Color(100, 100, 0);
        } else {
          return Color.red;
        }
      case BEND_LINE:
        // Metal with blue at 180 or above gets a dark brown, and any other metal gets violet.
        if (blue < 180) return new Color(102,51,255);
        else return new Color(102,51,0);
      case BEND_LINE_TEXT:
        return thing2D.getSilkColor().getColor();
      case CALLOUT:
        return Color.black;
      case PEM:
        if (isDark) return Color.WHITE;
        return Color.BLACK;
      case SCREW:
        if (isDark) return Color.WHITE;
        return Color.BLACK;
      case CONSTRUCT:
        if (isDark) return new Color(0.1f,1f,0.1f);
        return new Color(0.0f,0.5f,0.0f);
      case CUTOUT:
        return getCutoutColor();
      case DIMENSION_LINES:
        return ColorChooser.chooseVisibleLineColorOnMetalColor(Color.BLACK, getMetalColor());
      case DRAW_OBJ:
        if (thing2D.isHighlight()) {
          if (isDark) return new Color(0.1f,1f,0.1f);
          return new Color(0.0f,0.5f,0.0f);
        } else {
          if (isDark) return Color.WHITE;
          return Color.DARK_GRAY;
        }
      case EXCLUSION:
        // On strongly red metal, where green and blue are at most 50, a dark red replaces bright
        // red. When transparency is on in Config, either red gets alpha 0.5.
        if ((red >= 200) && (green <= 50) && (blue <= 50)) {
          if (Config.Instance().isUseTransparency()) {
            return new Color(.3f, 0f, 0f, .5f);
          } else {
            return new Color(.3f, 0f, 0f);
          }
        } else {
          if (Config.Instance().isUseTransparency()) {
            return new Color(1f, 0f, 0f, .5f);
          } else {
            return new Color(1f, 0f, 0f);
          }
        }
      case GRAPHIC:
        return thing2D.getSilkColor().getColor();
      case MASKING:
        return new Color(0, 225, 0);
      case NO_SILK:
        // This uses the same red-metal test as EXCLUSION, with dark or bright blue at alpha 0.3
        // when transparency is on.
        if ((red >= 200) && (green <= 50) && (blue <= 50)) {
          if (Config.Instance().isUseTransparency()) {
            return new Color(0f, 0f, .3f, .3f);
          } else {
            return new Color(0f, 0f, .3f);
          }
        } else {
          if (Config.Instance().isUseTransparency()) {
            return new Color(0f, 0f, 1f, .3f);
          } else {
            return new Color(0f, 0f, 1f);
          }
        }
      case OUTLINE:
        if (isDark) return Color.GRAY;
          return Color.BLACK;
      case PROFILE:
        // Dark metal gets cyan and other metal gets gray. Each is half transparent when Config
        // enables transparency.
        if (isDark){
          if (Config.Instance().isUseTransparency()) {
            return new Color(0f,1f,1f,.5f);
          } else {
            return new Color(0,255,255);
          }
        } else {
          if (Config.Instance().isUseTransparency()) {
            return new Color(.3f,.3f,.3f,.5f);
          } else {
            return Color.gray;
          }
        }
      case SELECTION_RECT:
        if (isDark) return Color.GRAY;
          return Color.BLACK;
      case SNAP_PT:
        // A highlighted snap point uses the shared snapped color, whatever the metal.
        if (thing2D.isHighlight()) return Constants.snappedColor;
        else {
          if (isDark) return Color.WHITE;
          return Color.DARK_GRAY;
        }
      case TAG:
        return thing2D.getSilkColor().getColor();
      case VIEW_THING3D:
        if (isDark) return Color.GRAY;
          return Color.BLACK;
        
      //in case the enum gets out of date
      default: return null;
    }
  }
  
  
  /**
   * @return the backgroundColor
   */
  public Color getBackgroundColor() {
    return backgroundColor;
  }


  /**
   * @param backgroundColor the backgroundColor to set
   */
  public void setBackgroundColor(Color backgroundColor) {
    this.backgroundColor = backgroundColor;
  }

  /**
   * A color counts as dark only when it is nearly opaque (alpha above 200) and every channel is
   * below 50. So (40, 40, 40, 255) is dark, but (40, 40, 40, 128) and (60, 20, 20, 255) are not.
   */
  public static boolean isDarkColor(Color color) {
    int red = color.getRed();
    int green = color.getGreen();
    int blue = color.getBlue();
    int alpha = color.getAlpha();
    if ((alpha > 200) && (red < 50) && (green < 50) && (blue < 50)) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isDarkMetal(Face f) {
    return isDarkColor(f.getMetal().getColor());
  }
  
  /**
   * This applies the same gray-or-black outline rule as the instance method, but based on the
   * face's own metal.
   */
  public static Color getOutlineColor(Face f) {
    if (isDarkMetal(f))
      return Color.GRAY;
    return Color.BLACK;
  }
  
  public Color getMetalColor() {
    return fillColor;
  }
  
  /**
   * Changing the metal also resets the outline color, overwriting any value set earlier with
   * setOutlineColor.
   */
  public void setMetalColor(Color metalColor) {
    this.fillColor = metalColor;
    setOutlineColorFromMetalColor();
  }

  /**
   * @return the cutoutColor
   */
  public Color getCutoutColor() {
    return cutoutColor;
  }

  /**
   * @param cutoutColor the cutoutColor to set
   */
  public void setCutoutColor(Color cutoutColor) {
    this.cutoutColor = cutoutColor;
  }

  /**
   * @return the outlineColor
   */
  public Color getOutlineColor() {
    return outlineColor;
  }

  /**
   * @param outlineColor the outlineColor to set
   */
  public void setOutlineColor(Color outlineColor) {
    this.outlineColor = outlineColor;
  }
  
}
