/*
 * Rendering choices for printing, driven by a Canvas: merged flats on white, no surroundings or
 * cutout outlines, and an absolute canvas with a 5-unit margin. The size is the canvas size plus
 * Constants.ScreenResolution. The pan is derived from how far the face's view origin sits from the
 * grid's.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.space.ScalarMath;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.awt.Color;

public class PrintDisplayStrategy extends DisplayStrategy {

	private final Canvas canvas;

	public PrintDisplayStrategy(Canvas canvas) {
		// The metal color is the canvas face's color, or white when the canvas has no face; the
		// canvas must not be null here.
		super(Color.white, canvas.getFace() == null ? Color.white : canvas.getFace().getColor());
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
	public boolean drawCutoutOutline(PathObject pathObject) {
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
	public int getWidth() {
		return canvas.getWidth() + Constants.ScreenResolution;
	}
	
	@Override
	public int getHeight() {
		return canvas.getHeight() + Constants.ScreenResolution;
	}

	@Override
	public boolean drawGridAndAxis() {
		return true;
	}

	@Override
	public boolean drawSurroundings() {
		return false;
	}

	@Override
	public boolean isAbsoluteCanvas() {
		return true;
	}

	@Override
	public double[] getMargin() {
		return new double[]{5,5};
	}

	@Override
	public double getPanX() {
		// The pan is the distance between the face's minimum view X and the grid's minimum view X,
		// made positive and passed through ScalarMath.inchesToPixels with 72. For example, a face
		// minimum of 3.0 with a grid minimum of 1.5 gives 1.5, and so does the reverse. It stays 0
		// when there is no grid, no face or no face transform.
		double panX = 0;
		if(canvas!=null && canvas.getGridManager().getGrid() != null){
			Face f = canvas.getFace();
			if(f != null && f.getFaceTrans() != null)
				panX = f.getViewMinX()-canvas.getGridManager().getGrid().getGridViewMinX();
		}
		
		return ScalarMath.inchesToPixels(Math.abs(panX),72);
	}

	@Override
	public double getPanY() {
		// Same computation as getPanX, using the Y view minimums.
		double panY = 0;
		if(canvas!=null && canvas.getGridManager().getGrid() != null){
			Face f = canvas.getFace();
			if(f != null && f.getFaceTrans() != null)
				panY = f.getViewMinY()-canvas.getGridManager().getGrid().getGridViewMinY();
		}
		
		return ScalarMath.inchesToPixels(Math.abs(panY),72);
	}
	
	@Override
	public boolean isSilkscreenTemplateOutput() {
		return false;
	}

}
