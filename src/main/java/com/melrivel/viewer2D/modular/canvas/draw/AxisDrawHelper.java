/*
 * Draws a pair of arrow-headed axes from the origin of the current user space, each of length
 * size, with a stroke of the given width. The x axis uses the current color. The y axis uses that
 * color darkened three times. The color and stroke set here stay on g2 after the call.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.space.VecMath;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

public class AxisDrawHelper {
	
	public static void drawAxis(Graphics2D g2, double width, double size) {
		
		g2.setStroke(new BasicStroke((float)width));
		
		// x/y axis at 0,0
		double [] origin = {0.0, 0.0};
		double [] xDir = {size, 0.0};
		double [] yDir = {0.0, size};
		
		// draw x axis
		GeneralPath gp = new GeneralPath();
	
		// The y direction is passed as the perpendicular, so the arrow head opens sideways across
		// the x axis.
		addAxisArrowToGeneralPath(origin, xDir, yDir, gp);

		g2.draw(gp);
		// Filling gives the arrow head a solid area; the shaft goes out and back along one line,
		// so it encloses no area.
		g2.fill(gp);
	
		// draw y axis in a darker color
		gp = new GeneralPath();
		Color c = g2.getColor().darker().darker().darker();
		g2.setColor(c);
		
		addAxisArrowToGeneralPath(origin, yDir, xDir, gp);

		g2.draw(gp);
		g2.fill(gp);
	}
	
    /**
     * Adds the shaft and then the head to gp. With origin (0,0), dirVec (10,0) and perpDir (0,10),
     * the path runs to (10,0), then (10,2.5), the tip (12.5,0), then (10,-2.5), and back to
     * (10,0).
     */
    private static void addAxisArrowToGeneralPath(double [] origin, double [] dirVec, double [] perpDir, GeneralPath gp) {
    	
		double [] arrowPerp = VecMath.scale(perpDir, 0.25);
		
		double [] arrowEnd = VecMath.add(origin, dirVec);
		
		gp.moveTo(origin[0], origin[1]);
		gp.lineTo(arrowEnd[0], arrowEnd[1]);
		
		// add perpendicular offsets and tip of the arrow head
		double [] tmp = VecMath.add(arrowEnd, arrowPerp);
		gp.lineTo(tmp[0], tmp[1]);
		
		tmp = VecMath.add(arrowEnd, VecMath.scale(dirVec, 0.25));
		gp.lineTo(tmp[0], tmp[1]);
		
		tmp = VecMath.subtract(arrowEnd, arrowPerp);
		gp.lineTo(tmp[0], tmp[1]);
		
		gp.lineTo(arrowEnd[0], arrowEnd[1]);
    }
}
