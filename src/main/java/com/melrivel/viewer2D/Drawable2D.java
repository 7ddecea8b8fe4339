/*
 * Contract that a 2D canvas offers to drawing code: which layers to show and which side is
 * displayed, bounds, background color, scale and DPI, conversions between model doubles and canvas
 * pixels per axis, and axis flip/invert flags. It extends ImageObserver so the implementer can be
 * passed straight to Graphics.drawImage.
 */
package com.melrivel.viewer2D;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

public interface Drawable2D extends ImageObserver {
    public boolean isShowCutout();
    public boolean isShowSilkscreen();
    public boolean isShowExclusion();
    public boolean isShowConstruction();
    public boolean isShowDraw();
    public boolean isShowAnchor();    
    public Boolean isShowingBottom();    
    public Rectangle2D.Double getRectBounds();
    public Color getBackgroundDrawColor();
    public double getScaleFac();
    public double getDPI();
    public int toCanvas( Double i );
    public int toCanvasY( Double i );
    public int toCanvasX( Double i );
    public Double fromCanvas( int i );
    public Double fromCanvasX( int i );
    public Double fromCanvasY( int i );
    public boolean isFlipXAxis();
    public boolean isFlipYAxis();
    public boolean isInvertXAxis();
    public boolean isInvertYAxis();
}
