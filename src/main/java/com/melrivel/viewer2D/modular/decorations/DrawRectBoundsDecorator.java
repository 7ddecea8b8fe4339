/*
 * When the showRectBounds option is on, fills the rectangle of each followed descendant of the
 * thing to draw in blue. The fill is half transparent when the config enables transparency.
 * Rectangles come from AbsoluteRectBoundsCollectorStrategy in the root's coordinates.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.visitors.Thing2DVisitor;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class DrawRectBoundsDecorator implements CanvasDecorator {

    @Override
    public void decorate(Canvas canvas, Graphics2D g2) {
        if (canvas.getDrawOptions().showRectBounds) {
            Color oldC = g2.getColor();
            Color c;
            if (Config.Instance().isUseTransparency()) {
                c = new Color(0f, 0f, 1f, 0.5f);
            } else {
                c = new Color(0f, 0f, 1f);
            }
            g2.setColor(c);
            Thing2D root = canvas.getThing2DToDraw();
            // The context must be in the root's frame before filling, because the collected
            // rectangles are in root coordinates. The previous transform is put back at the end.
            AffineTransform oldT = canvas.transformContextToThingToDraw(g2);
            AbsoluteRectBoundsCollectorStrategy strategy = new AbsoluteRectBoundsCollectorStrategy(root);
            // The root is visited but skipped by the strategy, so the root's own bounds are never
            // filled.
            Thing2DVisitor.visit(strategy, root);
            for (Rectangle2D r : strategy.getRects()) {
                g2.fill(r);
            }
            g2.setColor(oldC);
            g2.setTransform(oldT);
        }
    }
}
