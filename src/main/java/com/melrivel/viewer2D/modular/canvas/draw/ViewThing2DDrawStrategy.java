/*
 * Draws PathObjects in a plain view style. OUTLINE paths are filled with white and then outlined
 * with the shared outline stroke and the outline color. Every other path is stroked with the
 * stroke chosen by its type, after its winding rule is set to even-odd. The caller's color and
 * stroke are restored.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;

public class ViewThing2DDrawStrategy extends OutlineThing2DDrawStrategy {
	public ViewThing2DDrawStrategy(DisplayManager manager, double pixelWidth) {
		super(manager, pixelWidth);
	}

	@Override
	public boolean canDrawThing2D(Thing2D thingToDraw, LayerDrawOptions drawOptions) {
		// Overrides the parent's type filter, so drawing objects, graphics, selection rectangles
		// and exclusions also reach drawThing2D.
		return true;
	}

	@Override
	public void drawThing2D(final Graphics2D graphics, final Thing2D thingToDraw) {
		if (thingToDraw instanceof PathObject) {
			PathObject pathObject = (PathObject)thingToDraw;

			Color oldColor = graphics.getColor();
			// This color is used only by the non-OUTLINE branch, because the OUTLINE branch sets
			// its own colors.
			graphics.setColor(getDisplayManager().getDisplayColorManager().getColorForThing2D(pathObject));

			if (pathObject.getType() == Thing2D.PATH_TYPE.OUTLINE) {
				graphics.setColor(Color.WHITE);
				graphics.fill(pathObject.getGeneralPath());
				graphics.setColor(Color.BLACK);
				// outlineThing2D switches to the color manager's outline color before drawing and
				// then restores black.
				outlineThing2D(graphics, pathObject);
			} else {
				//draw the path
				final float thickness = pathObject.getLineThicknessDouble().floatValue();
				// The type's setStroke returns the stroke it replaced, and that stroke is restored
				// after drawing.
				final Stroke oldStroke = pathObject.getType().setStroke(graphics, thickness, getDisplayManager(), pathObject.isHighlight());
				GeneralPath gp = pathObject.getGeneralPath();
				// this instance is always set to draw even odd paths
				gp.setWindingRule(PathIterator.WIND_EVEN_ODD);
				graphics.draw(gp);
				graphics.setStroke(oldStroke);
			}

			graphics.setColor(oldColor);
		}
	}
}
