/*
 * Chooses the paint for drawing a Thing2D and sets it on the Graphics2D. Masking shapes get a
 * color that contrasts with the background, and every other type paints with the context's current
 * color. The previous paint is handed back so the caller can restore it after drawing.
 */
package com.melrivel.viewer2D.modular.canvas.managers;

import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.colors.MelrivelPowderColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

/**
 * Manages the display for Graphics Texturer.
 *
 */
public class GraphicsTexturerDisplayManager extends DisplayManager {

    public GraphicsTexturerDisplayManager() {
        super();
    }

    public GraphicsTexturerDisplayManager(GraphicsTexturerDisplayManager gtdc) {
        super(gtdc);
    }

    @Override
    public Paint setPaintForThing2D(Graphics2D g2, Thing2D thing2D) {
        Thing2D.PATH_TYPE pathType = thing2D.getType();
        // An untyped thing is logged as a minor entry and the context's paint is left as it was.
        // Magenta is returned instead of the old paint.
        if (pathType == null) {
            Logger.getInstance().addEntry("minor", "tried to get paint of non-typed thing2D");
            return Color.magenta;
        }
        Paint oldP = g2.getPaint();
        switch (pathType) {
            case MASKING:
                Color c;
                // If the background already is the natural metal color, masks use green at alpha
                // 128 of 255 so they stand apart from it. Otherwise masks use the metal color
                // itself.
                if (g2.getBackground().equals(MelrivelPowderColor.naturalMetalColor)) {
                    c = new Color(0, 255, 0, 128);
                } else {
                    c = MelrivelPowderColor.naturalMetalColor;
                }
                g2.setPaint(c);
                break;
            default:
                // Non-masking types copy the context's current color into its paint.
                g2.setPaint(g2.getColor());
        }
        return oldP;
    }
}
