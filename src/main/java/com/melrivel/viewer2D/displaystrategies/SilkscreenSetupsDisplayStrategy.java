/*
 * Display strategy for silkscreen template output with no colour filter. It sets the inherited
 * silkscreenTemplateOutput flag and otherwise gives the same fixed answers as the single-colour
 * silkscreen strategy: shapes filled, canvas outline on, cutout outlines off, no tag, grid, axis
 * or surroundings, and zero margin and pan.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.modular.canvas.Canvas;

/**
 * Silkscreen template output of all ink colours together, for the silkscreen setups.
 */
public class SilkscreenSetupsDisplayStrategy extends DisplayStrategy {

	private final Canvas canvas;

	public SilkscreenSetupsDisplayStrategy(Canvas canvas) {
		this.canvas = canvas;
		silkscreenTemplateOutput = true;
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

	/**
	 * Read from the canvas at each call, so the output follows the canvas size.
	 */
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
