/*
 * Draws only the outline of a thing, with the shared outline stroke, and skips drawing objects,
 * graphics, selection rectangles and exclusions.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Graphics2D;

public class OutlineThing2DDrawStrategy extends Thing2DDrawStrategy {

	public OutlineThing2DDrawStrategy(DisplayManager manager, double pixelWidth) {
		super(manager, pixelWidth);
		this.pixelWidth = pixelWidth;
	}

	@Override
	public boolean canDrawThing2D(Thing2D thingToDraw, LayerDrawOptions drawOptions) {
		// Things of the four rejected types are meant to reach a different strategy.
		final Thing2D.PATH_TYPE type = thingToDraw.getType();
		return type != Thing2D.PATH_TYPE.DRAW_OBJ &&
				type != Thing2D.PATH_TYPE.GRAPHIC &&
				type != Thing2D.PATH_TYPE.SELECTION_RECT &&
				type != Thing2D.PATH_TYPE.EXCLUSION ;
	}

	@Override
	public void drawThing2D(Graphics2D graphics, Thing2D thingToDraw) {
		// Draws with outlineThing2D and does no filling.
		outlineThing2D(graphics, thingToDraw);
	}
}
