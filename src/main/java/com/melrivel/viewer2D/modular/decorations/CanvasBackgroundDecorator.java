/*
 * Background decorator that fills the canvas's draw rectangle through the inherited drawDecoration
 * and then may stroke its border with a two-pixel line that keeps its width at any zoom. The
 * Graphics2D colour and stroke are put back afterwards.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Fills the area the canvas shows its thing in, as the canvas lays it out, and outlines it when an
 * outline colour is given. A null outline colour draws no outline.
 */
public class CanvasBackgroundDecorator extends RootThing2DBackgroundDecorator {

    private final Color outlineColor;

    public CanvasBackgroundDecorator(Color fillColor, Color outlineColor) {
        super(fillColor);
        this.outlineColor = outlineColor;
    }

    @Override
    public void decorate(Canvas canvas, Graphics2D g2) {
        // The same rectangle is used for the fill and the outline, so the two always line up.
        Rectangle2D rect = canvas.getCanvasThing2DToDrawRect();
        drawDecoration(rect, g2);
        if (null != outlineColor) {
            // The old colour and stroke are saved and restored so that later drawing does not pick
            // up the outline settings.
            Color oldColor = g2.getColor();
            Stroke oldStroke = g2.getStroke();
            g2.setColor(outlineColor);
            // 2 pixels converted to inches, so the line width follows the zoom.
            g2.setStroke(new BasicStroke((float) canvas.getResolutionManager().fromPixelsToInches(2)));
            g2.draw(rect);
            g2.setColor(oldColor);
            g2.setStroke(oldStroke);
        }
    }
}
