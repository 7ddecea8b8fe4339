/*
 * Draws the canvas's face as a background. The parent's drawDecoration receives the face's
 * adjusted profile path, then this class strokes the same path in the outline color at 2 pixels.
 * Unless disabled, the face then draws its surroundings for the top or bottom view. Setting a fill
 * color also resets the outline to gray for dark fills or black otherwise, replacing any outline
 * set earlier.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public class FaceBackgroundDecorator extends RootThing2DBackgroundDecorator {

    private Color outlineColor;
    private final boolean drawSurroundings;

    /**
     * This constructor always enables drawing the surroundings.
     */
    public FaceBackgroundDecorator(Color fillColor, Color outlineColor) {
        super(fillColor);
        this.outlineColor = outlineColor;
        this.drawSurroundings = true;
    }

    public FaceBackgroundDecorator(Color fillColor, Color outlineColor, boolean drawSurroundings) {
        super(fillColor);
        this.outlineColor = outlineColor;
        this.drawSurroundings = drawSurroundings;
    }

    @Override
    public void decorate(Canvas canvas, Graphics2D g2) {
        // The background decoration runs first so the outline is drawn over it.
        drawDecoration(canvas.getFace().getAdjustedProfile().getGeneralPath(), g2);
        drawOutline(canvas, g2);
    }

    private void drawOutline(Canvas canvas, Graphics2D g2) {
        Color oldColor = g2.getColor();
        Stroke oldStroke = g2.getStroke();
        Face f = canvas.getFace();
        g2.setColor(outlineColor);
        g2.setStroke(createOutlineStroke(canvas));
        g2.draw(f.getAdjustedProfile().getGeneralPath());
        DisplayStrategy displayStrategy = canvas.getDisplayStrategy();
        // Tells the face whether the bottom is showing, so it draws the surroundings for that
        // side.
        boolean showingBottom = canvas.getDrawOptions().isShowingBottom();
        if (drawSurroundings) {
            f.drawSurroundings(g2, displayStrategy, showingBottom);
        }
        // Color and stroke are restored; this method does not change the transform.
        g2.setColor(oldColor);
        g2.setStroke(oldStroke);
    }

    /**
     * Width is 2 pixels converted to inches through the canvas's resolution manager.
     */
    public Stroke createOutlineStroke(Canvas canvas) {
        DisplayResolutionManager resolutionManager = canvas.getResolutionManager();
        float strokeWidth = (float) resolutionManager.fromPixelsToInches(2);
        return new BasicStroke(strokeWidth);
    }

    @Override
    public void setFillColor(Color fillColor) {
        // Assigns the inherited field directly, then derives the outline. A custom outline must be
        // set with setOutlineColor after this call.
        this.fillColor = fillColor;
        setOutlineColorFromFillColor();
    }

    /**
     * picks gray for a dark fill color and black otherwise
     */
    private void setOutlineColorFromFillColor() {
        if (DisplayColorManager.isDarkColor(fillColor)) {
            setOutlineColor(Color.GRAY);
        } else {
            setOutlineColor(Color.BLACK);
        }
    }

    public Color getOutlineColor() {
        return outlineColor;
    }

    public void setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
    }

    public boolean isDrawSurroundings() {
        return drawSurroundings;
    }

}
