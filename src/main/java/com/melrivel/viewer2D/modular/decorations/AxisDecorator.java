/*
 * Draws coordinate axes as arrow pairs: the x arrow in the given color and the y arrow in a darker
 * shade of it. When the showAxis option is on, decorate draws up to four axes, resetting the
 * transform after each local one. The global axis is cyan. A yellow axis sits at the root thing's
 * center, only for program admins with local-axis drawing enabled in config. A green axis is drawn
 * in the thing-to-draw frame and a red one in the view frame. Arrow length and stroke width are
 * given in pixels and converted to inches through the display resolution.
 */
package com.melrivel.viewer2D.modular.decorations;

import com.melrivel.config.Config;
import com.melrivel.space.VecMath;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public class AxisDecorator implements CanvasDecorator {

    public AxisDecorator() {
    }

    @Override
    public void decorate(Canvas canvas, Graphics2D g2) {
        // Stroke and color are saved here and restored at the end, because drawAxis and doAxisDraw
        // change both and leave them changed.
        Stroke oldS = g2.getStroke();
        Color oldC = g2.getColor();
        if (canvas.getDrawOptions().showAxis) {
            // do global axis
            DisplayManager displayManager = canvas.getDisplayStrategy().getDisplayManager();
            AxisDecorator.drawAxis(displayManager, g2, Color.CYAN);
            // This transform is taken after the global axis is drawn and is the base each later
            // axis returns to. Without it the local axes would stack on each other's transforms.
            AffineTransform oldT = g2.getTransform();
            // do root local axis
            if (Config.Instance().isProgramAdmin() && Config.Instance().isDrawLocalAxis()) {
                double[] center = canvas.getThing2DToDraw().getCenter(canvas.getDrawOptions());
                // Moves the origin to the root thing's center before drawing the yellow axis.
                g2.translate(center[0], center[1]);
                AxisDecorator.drawAxis(displayManager, g2, Color.yellow);
                g2.setTransform(oldT);
            }
            // do the default local axis
            canvas.transformContextToThingToDraw(g2);
            AxisDecorator.drawAxis(displayManager, g2, Color.GREEN);
            g2.setTransform(oldT);
            // do the view local axis
            canvas.transformContextToView(g2);
            AxisDecorator.drawAxis(displayManager, g2, Color.RED);
            g2.setTransform(oldT);
        }
        g2.setStroke(oldS);
        g2.setColor(oldC);
    }

    /**
     * Arrow length is 20 pixels and stroke width 2 pixels, both converted to inches; at 100 pixels
     * per inch these are 0.2 and 0.02. Color and stroke stay changed on return.
     */
    public static void drawAxis(DisplayManager displayManager, Graphics2D g2, Color axisColor) {
        g2.setColor(axisColor);
        g2.setStroke(createOutlineStroke(displayManager));
        double length = displayManager.getDisplayResolution().fromPixelsToInches(20.0);
        doAxisDraw(g2, length);
    }

    /**
     * Same as the method above, except the arrow length comes from pixelWidth in pixels; the
     * stroke stays at 2 pixels.
     */
    public static void drawAxis(DisplayManager displayManager, Graphics2D g2, Color axisColor, double pixelWidth) {
        g2.setColor(axisColor);
        g2.setStroke(createOutlineStroke(displayManager));
        double length = pixelWidth;
        length = displayManager.getDisplayResolution().fromPixelsToInches(length);
        doAxisDraw(g2, length);
    }

    /**
     * Uses raw canvas units with no resolution conversion: 20-unit arrows and a 2-unit stroke.
     * Unlike drawAxis, it restores color and stroke itself.
     */
    public static void drawAxisInCanvasCoords(Graphics2D g2, Color axisColor) {
        Color oldC = g2.getColor();
        Stroke oldS = g2.getStroke();
        g2.setColor(axisColor);
        g2.setStroke(new BasicStroke((float) 2));
        double length = 20;
        doAxisDraw(g2, length);
        g2.setColor(oldC);
        g2.setStroke(oldS);
    }

//    -----------------------------------------------------------------------------
// private helper methods
//-----------------------------------------------------------------------------
    private static void doAxisDraw(Graphics2D g2, double length) {
        // The x arrow runs along +x and the y arrow along +y. Each direction is passed as the
        // other's perpendicular, which sizes the arrow head.
        double[] origin = new double[]{0, 0};
        double[] xDir = new double[]{length, 0};
        double[] yDir = new double[]{0, length};
        GeneralPath gp = new GeneralPath();
        // draw the x axis arrow in the axis colour
        addAxisArrowToGeneralPath(gp, origin, xDir, yDir);
        g2.draw(gp);
        g2.fill(gp);
        // draw the y axis arrow in a darker shade of the axis colour
        gp = new GeneralPath();
        // Calling darker three times dims the y arrow so the two axes can be told apart. The
        // darkened color remains set on the context afterward.
        Color c = g2.getColor().darker().darker().darker();
        g2.setColor(c);
        addAxisArrowToGeneralPath(gp, origin, yDir, xDir);
        g2.draw(gp);
        g2.fill(gp);
    }

    /**
     * Builds a shaft from origin to origin plus dirVec, then a diamond head. From the tip it goes
     * out a quarter of the perpendicular, forward a quarter of dirVec, across to minus that
     * perpendicular, and back to the tip. With length 20 along x, the path runs (0,0) to (20,0),
     * then (20,5), (25,0), (20,-5) and back to (20,0).
     */
    private static void addAxisArrowToGeneralPath(GeneralPath gp, double[] origin, double[] dirVec, double[] perpDir) {
        perpDir = VecMath.scale(perpDir, 0.25);
        double[] arrowEnd = VecMath.add(origin, dirVec);
        gp.moveTo(origin[0], origin[1]);
        gp.lineTo(arrowEnd[0], arrowEnd[1]);
        double[] tmp = VecMath.add(arrowEnd, perpDir);
        gp.lineTo(tmp[0], tmp[1]);
        tmp = VecMath.add(arrowEnd, VecMath.scale(dirVec, 0.25));
        gp.lineTo(tmp[0], tmp[1]);
        tmp = VecMath.subtract(arrowEnd, perpDir);
        gp.lineTo(tmp[0], tmp[1]);
        gp.lineTo(arrowEnd[0], arrowEnd[1]);
    }

    /**
     * Stroke width is 2 pixels in inches, cast to float for BasicStroke.
     */
    private static Stroke createOutlineStroke(DisplayManager displayManager) {
        float strokeWidth = (float) (displayManager.getDisplayResolution().fromPixelsToInches(2.0));
        return new BasicStroke(strokeWidth);
    }
}
