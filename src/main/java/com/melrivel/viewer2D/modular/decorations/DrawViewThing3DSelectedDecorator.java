/*
 * Highlights each selected Thing2D on a canvas, skipping points; other kinds of selection are not
 * shown. The attachment transform wraps only the draggable handles. The dashed selection rectangle
 * and the anchor square are drawn in the context's incoming frame. Stroke and transform are
 * restored for each thing.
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

public class DrawViewThing3DSelectedDecorator implements CanvasDecorator {

    private final SelectionManager selectionManager;

    public DrawViewThing3DSelectedDecorator(SelectionManager selectionManager) {
        this.selectionManager = selectionManager;
    }

    @Override
    public void decorate(Canvas canvas, Graphics2D g2) {
        if (selectionManager != null) {
            // Iterates the selected list directly, without first asking hasSelectedThing2Ds.
            for (Thing2D thingToDraw : selectionManager.getSelectedThing2Ds()) {
                if (!(thingToDraw instanceof Pt)) {
                    AffineTransform oldT = g2.getTransform();
                    LayerDrawOptions drawOptions = canvas.getDrawOptions();
                    // The rectangle comes from the thing's own getRect but is drawn below without
                    // the attachment transform.
                    Rectangle2D.Double r = thingToDraw.getRect(drawOptions);
                    DisplayStrategy displayStrategy = canvas.getDisplayStrategy();
                    DisplayManager displayManager = displayStrategy.getDisplayManager();
                    DisplayResolutionManager resolutionManager = displayManager.getDisplayResolution();
                    Stroke oldStroke = g2.getStroke();
                    g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(1)));
                    if (selectionManager.hasSelectable(thingToDraw)) {
                        // oldT2 starts as the current transform and is replaced by what
                        // transformGraphicsForAttachment returns. It is restored right after the
                        // handles, so the attachment frame applies to them alone.
                        AffineTransform oldT2 = g2.getTransform();
                        Attachment2D a = thingToDraw.getAttach2D();
                        if (a != null) {
                            oldT2 = a.transformGraphicsForAttachment(g2);
                        }
                        // Handles appear only when width or height exceeds three mover sizes
                        // converted to inches.
                        double minimumSize = 3.0 * resolutionManager.fromPixelsToInches(Constants.MoverSizeInPixels);
                        if (r.getWidth() > minimumSize || r.getHeight() > minimumSize) {
                            for (Selectable2D t : thingToDraw.getDraggables()) {
                                t.draw(g2, drawOptions, displayStrategy);
                            }
                        }
                        g2.setTransform(oldT2);
                    }
                    g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
                    // Dash pattern of a 20-pixel dash, 6-pixel gap, 2-pixel dot and 6-pixel gap,
                    // each converted to inches.
                    float[] dashes = new float[]{
                        (float) resolutionManager.fromPixelsToInches(20),
                        (float) resolutionManager.fromPixelsToInches(6),
                        (float) resolutionManager.fromPixelsToInches(2),
                        (float) resolutionManager.fromPixelsToInches(6)
                    };
                    g2.setStroke(new BasicStroke((float) resolutionManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10, dashes, 0));
                    g2.draw(r);
                    g2.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR));
                    // An 8-pixel anchor square centered on the origin of the incoming frame.
                    double anchorRad = resolutionManager.fromPixelsToInches(4);
                    r = new Rectangle2D.Double(-anchorRad, -anchorRad, anchorRad * 2, anchorRad * 2);
                    g2.fill(r);
                    g2.setStroke(oldStroke);
                    // Restores stroke and this thing's starting transform. Color stays at the
                    // anchor color until the next thing sets the selection color.
                    g2.setTransform(oldT);
                }
            }
        }
    }

}
