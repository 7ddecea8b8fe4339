/*
 * Export strategy whose width and height are set by the caller instead of read from the canvas;
 * both start at 0.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.viewer2D.modular.canvas.Canvas;

/**
 * Export of a face at a set pixel size, which the export canvas is sized to.
 */
public class ExportTemplatePNGDisplayStrategy extends ExportDisplayStrategy {

	private int width;
	private int height;

	public ExportTemplatePNGDisplayStrategy(Canvas canvas) {
		super(canvas);
		width = 0;
		height = 0;
	}

	@Override
	public int getWidth() {
		return width;
	}

	/**
	 * Until setWidth and setHeight are called, both sizes stay 0.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
