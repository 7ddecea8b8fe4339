/*
 * Rendering choices for exporting a face: white background, merged flats, cutout outlines and
 * red-green tags, no grid or surroundings, zero size and pan, and the root always centered. Colors
 * are computed on each call from the canvas face rather than cached from a display manager. An
 * outline-only mode changes both what is drawn and the metal color.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

public class WIFaceExportDisplayStrategy extends DisplayStrategy {

	private Canvas canvas;
	private boolean drawOnlyOutlines;

	/**
	 * Uses the no-arg base constructor, so the base colors stay null; the getter overrides below
	 * replace the lazy lookups.
	 */
	public WIFaceExportDisplayStrategy(Canvas canvas, boolean useMetalColor) {
		this.canvas = canvas;
		this.useMetalColor = useMetalColor;
	}
	
	@Override
	public Color getMetalColor() {
		// With metal color off, outline-only mode draws metal in black and normal mode in white.
		// Otherwise the face's metal color is used, falling back to
		// Constants.CutoutBackgroundDrawColor when the face or its metal is missing.
		if(!useMetalColor) {
			return drawOnlyOutlines ? Color.BLACK : Color.WHITE;
		}
		Face f = canvas.getFace();
		if(f != null && f.getMetal() != null) {
			return f.getMetal().getColor();
		}
		return Constants.CutoutBackgroundDrawColor;
	}

	@Override
	public boolean useMergedFlats() {
		return true;
	}

	@Override
	public Color getBackgroundColor() {
		return Color.WHITE;
	}
	
	@Override
	public boolean drawCanvasOutline() {
		return true;
	}

	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
		return true;
	}
	
	@Override
	public boolean drawOnlyOutlines() {
		return drawOnlyOutlines;
	}

	public void setDrawOnlyOutlines(boolean drawOnlyOutlines) {
		this.drawOnlyOutlines = drawOnlyOutlines;
	}
	
	@Override
	public boolean drawRedGreenTag() {
		return true;
	}

	@Override
	public int getWidth() {
		return 0;
	}
	
	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public boolean drawGridAndAxis() {
		return false;
	}

	@Override
	public boolean drawSurroundings() {
		return false;
	}

	@Override
	public boolean isAbsoluteCanvas() {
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

	@Override
	public boolean isSilkscreenTemplateOutput() {
		return false;
	}

	@Override
	public boolean isCenterRootInCanvas() {
		return true;
	}
	

}
