/*
 * Display strategy for silkscreen template output of a single ink colour. It sets the inherited
 * silkscreenTemplateOutput flag and keeps the colour for drawn things to ask for through
 * getColorToDraw. Its other answers are fixed: shapes filled, canvas outline on, cutout outlines
 * off, no tag, grid, axis or surroundings, and zero margin and pan. Width and height follow the
 * held canvas on every call.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

/**
 * Silkscreen template output for one ink colour: things of any other colour are left out (they
 * check getColorToDraw themselves). A null colour draws every colour.
 */
public class SilkscreenColorToDrawDisplayStrategy extends DisplayStrategy {

	private final Canvas canvas;
	private final Color colorToDraw;

	public SilkscreenColorToDrawDisplayStrategy(Canvas canvas, Color colorToDraw) {
		this.canvas = canvas;
		this.colorToDraw = colorToDraw;
		// Set in the constructor, so the flag holds for this object's whole life.
		silkscreenTemplateOutput = true;
	}

	public Color getColorToDraw() {
		return colorToDraw;
	}

	@Override
	public boolean useMergedFlats() {
		return true;
	}

	@Override
	public boolean drawCanvasOutline() {
		return true;
	}

	@Override
	public boolean drawOnlyOutlines() {
		return false;
	}

	@Override
	public boolean drawRedGreenTag() {
		return false;
	}

	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
		return false;
	}

	@Override
	public int getWidth() {
		return canvas.getWidth();
	}

	@Override
	public int getHeight() {
		return canvas.getHeight();
	}

	@Override
	public boolean isAbsoluteCanvas() {
		return false;
	}

	@Override
	public boolean drawSurroundings() {
		return false;
	}

	@Override
	public boolean drawGridAndAxis() {
		return false;
	}

	@Override
	public double[] getMargin() {
		return new double[]{0,0};
	}

	@Override
	public double getPanX() {
		return 0;
	}

	@Override
	public double getPanY() {
		return 0;
	}
}
