/*
 * Display strategy for drawing face graphics into a texture image. Shapes are filled, with no
 * canvas or cutout outlines, no tag, grid, axis or surroundings, and zero margin and pan. Its size
 * is fixed at construction, and unlike the export strategies here it asks for an absolute canvas.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;

/**
 * Drawing of a face's graphics into a texture image of a set pixel size for the 3D view. The
 * colours come from the DisplayManager.
 */
public class GraphicTextureDisplayStrategy extends DisplayStrategy {

	/**
	 * Pixel size of the texture, given at construction and never changed.
	 */
	private final int width;
	private final int height;

	public GraphicTextureDisplayStrategy(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public boolean useMergedFlats() {
		return true;
	}

	@Override
	public boolean drawCanvasOutline() {
		return false;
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
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public boolean isAbsoluteCanvas() {
		return true;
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
