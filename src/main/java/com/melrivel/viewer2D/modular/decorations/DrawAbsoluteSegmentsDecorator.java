/*
 * When the showAbsoluteSegments option is on, draws every absolute path segment collected from the
 * thing to draw. Segments are drawn in magenta with a 2-pixel stroke inside the thing-to-draw
 * frame. Color, stroke and transform are restored afterward.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.things.thing2d.paths.compositePaths.PathSegmentAbsolute;
import com.melrivel.things.thing2d.visitors.AbsoluteSegmentsCollector;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.util.Set;

public class DrawAbsoluteSegmentsDecorator implements CanvasDecorator {

    @Override
    public void decorate(Canvas canvas, Graphics2D g2) {
        if (canvas.getDrawOptions().showAbsoluteSegments) {
            Set<PathSegmentAbsolute> segmentsToDraw = AbsoluteSegmentsCollector.getSegmentsInThing2D(canvas.getThing2DToDraw());
            // An empty set skips every context change, so there is nothing to restore.
            if (!segmentsToDraw.isEmpty()) {
                Color oldC = g2.getColor();
                Stroke oldS = g2.getStroke();
                g2.setColor(Color.MAGENTA);
                // The 2-pixel width converted to inches; at 50 pixels per inch this is 0.04.
                float strokeSize = (float) (canvas.getDisplayManager().getDisplayResolution().fromPixelsToInches(2));
                g2.setStroke(new BasicStroke(strokeSize));
                AffineTransform oldT = canvas.transformContextToThingToDraw(g2);
                for (PathSegmentAbsolute segment : segmentsToDraw) {
                    // Each segment is given the same width as the context stroke before it draws
                    // itself.
                    segment.setStrokeSize(strokeSize);
                    segment.draw2D(g2, false);
                }
                g2.setColor(oldC);
                g2.setStroke(oldS);
                g2.setTransform(oldT);
            }
        }
    }
}
