/*
 * Rendering choices for a preview. Like the canvas strategy, it draws outlines, grid and
 * surroundings with separate flats, but it treats the canvas as absolute and never reports
 * silkscreen template output. Size and pan are fixed at construction.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;

public class PreviewDisplayStrategy extends DisplayStrategy {

	private final int width;
	private final int height;
	private final double panX;
	private final double panY;
	
	/**
	 * Never passes colors to the base class, so both are fetched from the display manager, which
	 * must be set before drawing; centerRootInCanvas stays false.
	 */
	public PreviewDisplayStrategy(int width, int height, double panX, double panY) {
		this.width = width;
		this.height = height;
		this.panX = panX;
		this.panY = panY;
	}
	
	public PreviewDisplayStrategy(){
		this.width = 0;
		this.height = 0;
		panX = 0;
		panY = 0;
	}
	
	@Override
	public boolean useMergedFlats() {
		return false;
	}
	
	@Override
	public boolean drawCanvasOutline() {
		return true;
	}

	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
		// Cutout outlines are drawn only for CUTOUT path objects, and reading the metal color here
		// may trigger the lazy fetch.
		return (getMetalColor() != null && pathObject.getType() == Thing2D.PATH_TYPE.CUTOUT);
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
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public boolean drawGridAndAxis() {
		return true;
	}

	@Override
	public boolean drawSurroundings() {
		return true;
	}

	@Override
	public boolean isAbsoluteCanvas() {
		return true;
	}

	@Override
	public double[] getMargin() {
		return new double[]{0,0};
	}

	@Override
	public double getPanX() {
		return panX;
	}

	@Override
	public double getPanY() {
		return panY;
	}

	@Override
	public boolean isSilkscreenTemplateOutput() {
		return false;
	}

}
