/*
 * Paints a solid background under the canvas's drawn thing by filling its rectangle with a
 * configurable color. Subclasses reuse drawDecoration to fill other shapes, and the color can be
 * changed between paints through the setter.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Shape;

public class RootThing2DBackgroundDecorator implements CanvasDecorator {

    protected Color fillColor;

    public RootThing2DBackgroundDecorator(Color fillColor) {
        this.fillColor = fillColor;
    }

    public void decorate(Canvas canvas, Graphics2D g2) {
        // The instanceof test is false for null, so a canvas with nothing to draw logs a minor
        // entry instead of filling.
        if (canvas.getThing2DToDraw() instanceof Thing2D) {
            Thing2D cutout = canvas.getThing2DToDraw();
            drawDecoration(cutout.getRect(), g2);
        } else {
            Logger.getInstance().addEntry("minor", "Tried to draw bounds for non-Thing2D");
        }
    }

    protected void drawDecoration(Shape shape, Graphics2D g2) {
        Color oldColor = g2.getColor();
        Composite oldComp = g2.getComposite();

        // SRC at alpha 1.0 replaces the pixels under the shape with the fill color, its alpha
        // included, instead of blending with them; the old color and composite are put back
        // afterwards.
        int rule = AlphaComposite.SRC;
        Composite comp = AlphaComposite.getInstance(rule, 1.0f);
        g2.setComposite(comp);
        g2.setColor(fillColor);
        g2.fill(shape);

        g2.setColor(oldColor);
        g2.setComposite(oldComp);
    }

    /**
     * @return the fillColor
     */
    public Color getFillColor() {
        return fillColor;
    }

    /**
     * @param fillColor the fillColor to set
     */
    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }
}
