/*
 * Fills PathObject things that are closed and whose type allows filling, using the color and paint
 * from the display manager. Nothing is stroked. Things that are not PathObjects are passed over
 * silently.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

public class FillThing2DDrawStrategy extends Thing2DDrawStrategy{
	public FillThing2DDrawStrategy(DisplayManager manager, double pixelWidth) {
		super(manager, pixelWidth);
	}

	@Override
	public boolean canDrawThing2D(Thing2D thingToDraw, LayerDrawOptions drawOptions) {
		// Accepts every thing, so all the filtering happens inside drawThing2D.
		return true;
	}

	@Override
	public void drawThing2D(Graphics2D graphics, Thing2D thingToDraw) {
		if (thingToDraw instanceof PathObject) {
			PathObject pathObject = (PathObject) thingToDraw;

			Color oldColor = graphics.getColor();
			graphics.setColor(getDisplayManager().getDisplayColorManager().getColorForThing2D(pathObject));

			if (pathObject.getType().fill(pathObject) && pathObject.isClosed()) {
				// The display manager returns the paint it replaced, and that paint is put back
				// once the fill is done.
				final Paint oldPaint = displayManager.setPaintForThing2D(graphics, pathObject);
				graphics.fill(pathObject.getGeneralPath());
				graphics.setPaint(oldPaint);
			}

			// The caller's color is restored whether or not anything was filled.
			graphics.setColor(oldColor);
		}
		
	}
	
}
