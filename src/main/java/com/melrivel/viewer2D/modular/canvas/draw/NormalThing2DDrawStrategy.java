/*
 * Renders PathObjects in one of two ways. Closed paths whose type allows filling are filled with
 * the display manager's paint, and are then outlined unless their type is GRAPHIC or EXCLUSION.
 * All other paths are stroked with a stroke chosen by their type, using the path's own line
 * thickness and highlight flag. The caller's color, paint and stroke are restored afterward.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;

public class NormalThing2DDrawStrategy extends Thing2DDrawStrategy {

	public NormalThing2DDrawStrategy(DisplayManager manager, double pixelWidth) {
		super(manager, pixelWidth);
	}

	@Override
	public boolean canDrawThing2D(Thing2D thingToDraw, LayerDrawOptions drawOptions) {
		return true;
	}

	@Override
	public void drawThing2D(final Graphics2D graphics, final Thing2D thingToDraw) {
		if (thingToDraw instanceof PathObject) {
			PathObject pathObject = (PathObject)thingToDraw;
			
			Color oldColor = graphics.getColor();
			graphics.setColor(displayManager.getDisplayColorManager().getColorForThing2D(pathObject));
			
			// if path is closed fill it
			if (pathObject.getType().fill(pathObject) && pathObject.isClosed()) {
				final Paint oldPaint = displayManager.setPaintForThing2D(graphics, pathObject);
				graphics.fill(pathObject.getGeneralPath());
				
				// if not graphic draw outline
				if (pathObject.getType() != Thing2D.PATH_TYPE.GRAPHIC &&
						pathObject.getType() != Thing2D.PATH_TYPE.EXCLUSION) {
					// The outline is drawn while the fill paint is still in place; outlineThing2D
					// sets and restores its own color and stroke.
					outlineThing2D(graphics, pathObject);
				}

				graphics.setPaint(oldPaint);
			} else {
				// else just draw path
				final float thickness = pathObject.getLineThicknessDouble().floatValue();
				// The type's setStroke hands back the stroke it replaced, so the draw below uses
				// the type's stroke and the caller's stroke is put back afterward.
				final Stroke oldStroke = pathObject.getType().setStroke(graphics, thickness, getDisplayManager(), pathObject.isHighlight());
				graphics.draw(pathObject.getGeneralPath());
				graphics.setStroke(oldStroke);
			}

			graphics.setColor(oldColor);
		}
	}
}
