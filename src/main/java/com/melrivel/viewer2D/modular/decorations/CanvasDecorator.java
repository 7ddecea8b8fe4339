/*
 * Contract for objects that paint overlays onto a Canvas through its Graphics2D.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Graphics2D;

public interface CanvasDecorator {

    public void decorate(Canvas canvas, Graphics2D g2);

}
