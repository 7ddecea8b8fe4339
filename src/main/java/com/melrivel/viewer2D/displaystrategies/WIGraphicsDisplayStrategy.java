/*
 * Display strategy for work instruction graphics of one colour. Unlike the other strategies here,
 * several of its answers can be configured. The use of merged flats and of the metal colour is set
 * at construction. The absolute canvas setting starts true and can be changed later with
 * setAbsoluteCanvas. Canvas and cutout outlines and the red/green tag are always drawn; grid, axis
 * and surroundings never are.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

/**
 * Work instruction export of a face with the graphics of one colour: graphics of any other colour
 * are left out (they check getColorToDraw themselves). A null colour draws every colour.
 */
public class WIGraphicsDisplayStrategy extends DisplayStrategy {

	private final Canvas canvas;
	private final Color colorToDraw;
	private final boolean mergedFlats;
	private boolean absoluteCanvas;

	public WIGraphicsDisplayStrategy(Canvas canvas, boolean useMetalColor, Color colorToDraw, boolean mergedFlats) {
		this.canvas = canvas;
		// Stored in the inherited useMetalColor field, not in a field of this class.
		this.useMetalColor = useMetalColor;
		this.colorToDraw = colorToDraw;
		this.mergedFlats = mergedFlats;
		// Starts true; setAbsoluteCanvas can change it later, which is why this is the one field
		// here that is not final.
		this.absoluteCanvas = true;
	}

	public Color getColorToDraw() {
		return colorToDraw;
	}

	public void setAbsoluteCanvas(boolean absoluteCanvas) {
		this.absoluteCanvas = absoluteCanvas;
	}

	@Override
	public boolean useMergedFlats() {
		return mergedFlats;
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
		return true;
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
		return absoluteCanvas;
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
