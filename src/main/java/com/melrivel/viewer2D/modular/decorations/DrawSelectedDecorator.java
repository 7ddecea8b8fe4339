/*
 * Highlights the current selection on a canvas. Selected Thing2Ds take precedence and each is
 * drawn; if there are none, the Thing2D behind another kind of selection is drawn. Each non-point
 * thing is drawn in its attachment frame, unless it is the canvas's thing to draw. Draggable
 * handles appear when the thing is selectable and large enough. Then a dashed selection rectangle
 * and a small anchor square at the local origin are drawn, and stroke and transform are restored.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Pt;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class DrawSelectedDecorator implements CanvasDecorator {

    /**
     * May be null, in which case decorate draws nothing.
     */
    private final SelectionManager selectionManager;

    public DrawSelectedDecorator(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    @Override
    public void decorate(Canvas canvas, Graphics2D g2) {
        if (selectionManager != null) {
            if (selectionManager.hasSelectedThing2Ds()) {
                for (Thing2D thingToDraw : selectionManager.getSelectedThing2Ds()) {
                    drawSelectedThing(thingToDraw, g2, canvas);
                }
            } else if (selectionManager.hasSelectedOther()) {
                Thing2D thingToDraw = selectionManager.getSelectedOther().getThing2DOfInterest();
                drawSelectedThing(thingToDraw, g2, canvas);
            }
        }
    }

    private void drawSelectedThing(Thing2D thingToDraw, Graphics2D g2, Canvas canvas) {
        // Pt instances get no highlight.
        if (!(thingToDraw instanceof Pt)) {
            AffineTransform oldT = g2.getTransform();
            // The canvas's own thing to draw is drawn in the current frame. Any other thing is
            // moved into its attachment frame, and the value transformGraphicsForAttachment
            // returns replaces oldT as the transform restored at the end.
            if (!thingToDraw.equals(canvas.getThing2DToDraw())) {
                Attachment2D a = thingToDraw.getAttach2D();
                if (a != null) {
                    oldT = a.transformGraphicsForAttachment(g2);
                }
            }
            LayerDrawOptions drawOptions = canvas.getDrawOptions();
            Rectangle2D.Double r = thingToDraw.getRect(drawOptions);
            DisplayStrategy displayStrategy = canvas.getDisplayStrategy();
            DisplayManager displayManager = displayStrategy.getDisplayManager();
            DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
            Stroke oldStroke = g2.getStroke();
            // The draggable handles are drawn with this 1-pixel stroke.
            g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(1)));
            if (selectionManager.hasSelectable(thingToDraw)) {
                // Handles appear only when width or height exceeds three mover sizes converted to
                // inches. A thing smaller than that on both sides shows only the rectangle and
                // anchor.
                double minimumSize = 3.0 * resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
                if (r.getWidth() > minimumSize || r.getHeight() > minimumSize) {
                    for (Selectable2D t : thingToDraw.getDraggables()) {
                        t.draw(g2, drawOptions, displayStrategy);
                    }
                }
            }
            g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
            // Dash pattern of a 20-pixel dash, 6-pixel gap, 2-pixel dot and 6-pixel gap, each
            // converted to inches.
            float[] dashes = new float[]{
                (float) resolutionManager.fromPixelsToInches(20),
                (float) resolutionManager.fromPixelsToInches(6),
                (float) resolutionManager.fromPixelsToInches(2),
                (float) resolutionManager.fromPixelsToInches(6)
            };
            // A 4-pixel-wide stroke with square caps, miter joins, miter limit 10 and dash phase
            // 0.
            g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0));
            g2.draw(r);
            g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR));
            // The anchor is an 8-pixel square centered on the local origin, filled in the anchor
            // feature color.
            double anchorRad = resolutionManager.fromPixelsToInches(4);
            r = new Rectangle2D.Double(-anchorRad, -anchorRad, anchorRad * 2, anchorRad * 2);
            g2.fill(r);
            // Color is not restored, so the anchor color remains set on the context after each
            // thing.
            g2.setStroke(oldStroke);
            g2.setTransform(oldT);
        }
    }

}
