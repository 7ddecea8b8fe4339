/*
 * Display strategy whose answers are all fixed except the size. It fills shapes instead of drawing
 * outlines only, draws canvas and cutout outlines, leaves out the red/green tag, uses a
 * non-absolute canvas and reports zero margin and pan. The subclasses here change only the size or
 * the metal colour.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.modular.canvas.Canvas;

/**
 * Export of a face to a file: merged flats at the size of the canvas, without grid, axis or
 * surroundings. The colours come from the DisplayManager.
 */
public class ExportDisplayStrategy extends DisplayStrategy {

	/**
	 * Protected so subclasses can read the face from it; its size is read at each call, so the
	 * answers follow the canvas.
	 */
	protected final Canvas canvas;

	public ExportDisplayStrategy(Canvas canvas) {
		this.canvas = canvas;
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
		return true;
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
