/*
 * Gives canvas drawing a fixed set of rendering choices: separate rather than merged flats, a
 * canvas outline, grid and surroundings, and no red-green tag, on a relative canvas with zero
 * margin. Width and height can change after construction, while the pan offsets stay fixed.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.PathObject;

import java.awt.Color;

public class CanvasDisplayStrategy extends DisplayStrategy {

	private int width;
	private int height;
	private final double panX;
	private final double panY;

	/**
	 * The no-arg form leaves both colors null, so they are read lazily from the display manager,
	 * and leaves centerRootInCanvas false; the full form sets it to true.
	 */
	public CanvasDisplayStrategy(){
		width = 0;
		height = 0;
		panX = 0;
		panY = 0;
	}
	
	public CanvasDisplayStrategy(int width, int height, double panX, double panY, Color backgroundColor, Color metalColor) {
		super(backgroundColor, metalColor);
		this.width = width;
		this.height = height;
		this.panX = panX;
		this.panY = panY;
		centerRootInCanvas = true;		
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
	public boolean drawOnlyOutlines() {
		return false;
	}

	@Override
	public boolean drawRedGreenTag() {
		return false;
	}
		
	@Override
	public boolean drawCutoutOutline(PathObject pathObject) {
	    //allow drawing of cutout outline only if there is metal and the pathObject in question is a CutoutOutline
	    //this allows the face preview to display a flat face with only overlying black outline
		return (getMetalColor() != null && pathObject.getType() == Thing2D.PATH_TYPE.CUTOUT);
	}

	@Override
	public int getWidth() {
		return width;
	}

	public void setWidth(int width){
		this.width = width;
	}
	
	@Override
	public int getHeight() {
		return height;
	}


	public void setHeight(int height){
		this.height = height;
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
		return false;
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
	public double getDrawingPercentage() {
		return 1.0;
	}

}
