/*
 * Base class for the strategies that draw one Thing2D at a time. Each strategy holds a display
 * manager and a line width given in pixels. canDrawThing2D reports whether a strategy handles a
 * thing, and drawThing2D renders it. The shared outline helper turns the pixel width into drawing
 * units through the display resolution, so outlines keep the same size on screen at any zoom.
 * drawSelected is static and can be called without a strategy instance.
 */
package com.melrivel.viewer2D.modular.canvas.draw;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayResolutionManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;

public abstract class Thing2DDrawStrategy {
	protected final DisplayManager displayManager;
	/**
	 * Kept in pixels and converted on every draw, so a change made through setPixelWidth applies
	 * to the next outline drawn.
	 */
	protected double pixelWidth;

	public Thing2DDrawStrategy(DisplayManager displayManager, double pixelWidth) {
		this.displayManager = displayManager;
		this.pixelWidth = pixelWidth;
	}

	public abstract void drawThing2D(Graphics2D graphics, Thing2D thingToDraw);
	public abstract boolean canDrawThing2D(Thing2D thingToDraw, LayerDrawOptions drawOptions);

	/**
	 * Bend lines get a dash-dot pattern of 10 on, 3 off, 1 on and 3 off pixels, converted just
	 * like the width. Every other type gets a plain solid stroke of pixelWidth.
	 */
	protected Stroke createOutlineStroke(Thing2D thingToDraw) {
		DisplayResolutionManager resManager = getDisplayManager().getDisplayResolution();
		float width = (float)resManager.fromPixelsToInches(pixelWidth);
		if (thingToDraw.getType() == Thing2D.PATH_TYPE.BEND_LINE) {
			return new BasicStroke(width, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[]{(float)resManager.fromPixelsToInches(10), (float)resManager.fromPixelsToInches(3), (float)resManager.fromPixelsToInches(1),(float)resManager.fromPixelsToInches(3) }, 0.0f);
		} else {
			return new BasicStroke(width);
		}
	}

	/**
	 * Saves the color and stroke and puts them back, so the outline color from the color manager
	 * does not carry over to what is drawn next.
	 */
	protected void outlineThing2D(Graphics2D graphics, Thing2D thingToDraw) {
		GeneralPath generalPath = thingToDraw.getGeneralPath();
		Stroke oldStroke = graphics.getStroke();
		Color oldColor = graphics.getColor();
		graphics.setColor(getDisplayManager().getDisplayColorManager().getOutlineColor());
		graphics.setStroke(createOutlineStroke(thingToDraw));
		graphics.draw(generalPath);
		graphics.setColor(oldColor);
		graphics.setStroke(oldStroke);
	}

	/**
	 * Draws a dashed selection rectangle and an anchor marker if the thing is selected.
	 */
	public static void drawSelected(Graphics2D g, Thing2D thingToDraw,
			DisplayManager displayManager, SelectionManager selectionManager) {
		// Draws nothing when the selection manager does not hold the thing.
		if (selectionManager.hasSelectable(thingToDraw)) {
			Rectangle2D.Double r = thingToDraw.getRect();

			DisplayResolutionManager resManager = displayManager.getDisplayResolution();

			g.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.SELECTION));
			// The dash lengths are 20, 6, 2 and 6 pixels, converted to drawing units so the
			// pattern looks the same at any zoom.
			float [] dash_pattern = { (float)resManager.fromPixelsToInches(20), (float)resManager.fromPixelsToInches(6), (float)resManager.fromPixelsToInches(2), (float)resManager.fromPixelsToInches(6) };
			final Stroke oldStroke = g.getStroke();
			g.setStroke(new BasicStroke((float)resManager.fromPixelsToInches(4), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, dash_pattern, 0.0f));
			g.draw(r);

			g.setColor(displayManager.getFeatureColorManager().getFeatureColor(FeatureColorManager.FEATURE_TYPE.ANCHOR));
			final double anchorRad = resManager.fromPixelsToInches(4);
			// The anchor is a square 8 pixels across, centered on the origin of the current user
			// space rather than on the thing's rectangle.
			r = new Rectangle2D.Double(-anchorRad, -anchorRad, 2.0*anchorRad, 2.0*anchorRad);
			g.fill(r);
			// Only the stroke is restored; the anchor color stays set on g.
			g.setStroke(oldStroke);
		}
	}

	public DisplayManager getDisplayManager() {
		return displayManager;
	}
	public double getPixelWidth() {
		return pixelWidth;
	}
	public void setPixelWidth(double pixelWidth) {
		this.pixelWidth = pixelWidth;
	}
}
