/*
 * When the showAbsoluteAreas option is on, fills every absolute area collected from the thing to
 * draw in magenta, within the thing-to-draw frame. The fill is half transparent when the config
 * enables transparency.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.visitors.AbsoluteAreaCollector;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

public class DrawAbsoluteAreasDecorator implements CanvasDecorator {

    @Override
    public void decorate(Canvas canvas, Graphics2D g2) {
        if (canvas.getDrawOptions().showAbsoluteAreas) {
            Color oldC = g2.getColor();
            Color c;
            if (Config.Instance().isUseTransparency()) {
                c = new Color(1f, 0f, 1f, 0.5f);
            } else {
                c = new Color(1f, 0f, 1f);
            }
            g2.setColor(c);
            // Returns the prior transform, which is restored along with the color once all areas
            // are filled.
            AffineTransform oldT = canvas.transformContextToThingToDraw(g2);
            for (Area area : AbsoluteAreaCollector.getAreasInThing2D(canvas.getThing2DToDraw(), false)) {
                g2.fill(area);
            }
            g2.setColor(oldC);
            g2.setTransform(oldT);
        }

    }
}
