/*
 * Fills a flat pattern's profile outline with the fill color, in the drawn thing's coordinates,
 * rather than the bounding rectangle the base decorator fills. Any canvas that is not a
 * WIFlatpatternCanvas gets no fill, and the Graphics2D transform is restored afterwards.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.WIFlatpatternCanvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

public class FlatpatternBackgroundDecorator extends RootThing2DBackgroundDecorator {

    public FlatpatternBackgroundDecorator(Color fillColor) {
        super(fillColor);
    }

    public void decorate(Canvas canvas, Graphics2D g2) {
        if (canvas instanceof WIFlatpatternCanvas) {

            WIFlatpatternCanvas flatpatternCanvas = (WIFlatpatternCanvas) canvas;

            AffineTransform oldT = flatpatternCanvas.transformContextToThingToDraw(g2);
            drawDecoration(flatpatternCanvas.getProfile().getGeneralPath(), g2);
            g2.setTransform(oldT);
        }
    }
}
