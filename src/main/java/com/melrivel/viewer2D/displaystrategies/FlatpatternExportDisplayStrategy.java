/*
 * Display strategy with only fixed answers for flat pattern export. It draws canvas and cutout
 * outlines, leaves out the red/green tag, uses a non-absolute canvas and reports zero margin and
 * pan. It holds no canvas, so it reports a size of 0 by 0.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;

/**
 * Export of flat patterns: merged flats drawn as outlines only, without grid, axis or
 * surroundings. The colours come from the DisplayManager.
 */
public class FlatpatternExportDisplayStrategy extends DisplayStrategy {

	public FlatpatternExportDisplayStrategy() {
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
		return true;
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
		// Fixed at 0, because there is no canvas to read a size from.
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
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
