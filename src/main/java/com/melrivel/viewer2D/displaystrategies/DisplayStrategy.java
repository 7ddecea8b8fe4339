/*
 * Base for the strategies that tell the 2D drawing code what to render and how: which outlines,
 * grid or surroundings to draw, the canvas size, margin and pan, and whether flats are merged.
 * Colors may be given up front or left null; when null, the getters fetch them once from the
 * display manager's color manager and keep them. Subclasses fill in the abstract choices, while
 * the silkscreen, metal-color and centering flags are shared mutable state with defaults set here.
 */
package com.melrivel.viewer2D.displaystrategies;

import com.melrivel.things.thing2d.paths.PathObject;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;

import java.awt.Color;

public abstract class DisplayStrategy {
	
	public static enum DRAW_SIDE { TOP, BOTTOM, BOTH, NEITHER };
		
	private DisplayManager displayManager;
	
	private Color backgroundColor;
	private Color metalColor;
	
	/**
	 * True by default in both constructors; setUseMetalColor(false) also drops the cached metal
	 * color.
	 */
	protected boolean useMetalColor;
	/**
	 * Neither constructor sets this, so it starts false unless a subclass or setCenterRootInCanvas
	 * changes it.
	 */
	protected boolean centerRootInCanvas;
	protected boolean silkscreenTemplateOutput;

	public DisplayStrategy() {
		this.displayManager = null;
		this.backgroundColor = null; 
		this.metalColor = null;
		this.useMetalColor = true;
		silkscreenTemplateOutput = false;
	}
	
	public DisplayStrategy(Color backgroundColor, Color metalColor) {
		this.backgroundColor = backgroundColor; 
		this.metalColor = metalColor;
		this.useMetalColor = true;
		displayManager = null;
		silkscreenTemplateOutput = false;
	}
	
	/**
	 * Loads the color from the display manager on first use and caches it. When the color was not
	 * passed in, setDisplayManager must run first, or this throws NullPointerException.
	 */
	public Color getBackgroundColor() {
		if ( backgroundColor == null )
		    backgroundColor = displayManager.getDisplayColorManager().getBackgroundColor();
		return backgroundColor;
	}
	
	public Color getMetalColor() {
	    // Uses the same lazy caching as the background color, so a later change in the color
	    // manager is not seen until metalColor is cleared again.
	    if ( metalColor == null ) {
	        metalColor = displayManager.getDisplayColorManager().getMetalColor();
	    }
		return metalColor;
	}

	//ui rendering features
	//////////////////////
	public abstract boolean drawCanvasOutline();

	public abstract boolean drawOnlyOutlines();
	public abstract boolean drawRedGreenTag();
	public abstract boolean drawCutoutOutline(PathObject pathObject);
	public abstract int getWidth();
	public abstract int getHeight();
	public abstract boolean isAbsoluteCanvas();
	public abstract boolean drawSurroundings();
	public abstract boolean drawGridAndAxis();
	public abstract double[] getMargin();
	public abstract double getPanX();
	public abstract double getPanY();
	public boolean isSilkscreenTemplateOutput() {
		return silkscreenTemplateOutput;
	}
	public void setSilkscreenTemplateOutput(boolean silkscreenTemplateOutput) {
		this.silkscreenTemplateOutput = silkscreenTemplateOutput;
	}
	
	//drawing features
	/////////////////////////
	
	/**
	 * 
	 * @return whether top and bottom flats are drawn merged together.
	 * Returns "false" for screen real-time drawing in order to allow better performance.
	 * Returns "true" for saving file output or 2d printing.
	 */
	public abstract boolean useMergedFlats();

    public boolean isUseMetalColor() {
        return useMetalColor;
    }

    /**
     * Turning metal color off clears the cache, so the next getMetalColor reads the display
     * manager again.
     */
    public void setUseMetalColor(boolean useMetalColor) {
        this.useMetalColor = useMetalColor;
        if ( !useMetalColor )
        	metalColor = null;
    }

	public DisplayManager getDisplayManager() {
		return displayManager;
	}
	public void setDisplayManager(DisplayManager displayManager) {
		this.displayManager = displayManager;
	}
	public boolean isCenterRootInCanvas() {
		return centerRootInCanvas;
	}
	public void setCenterRootInCanvas(boolean centerFaceInCanvas) {
		this.centerRootInCanvas = centerFaceInCanvas;
	}
	
	/*
	 * Animation
	 */
	public double getDrawingPercentage() {
		return 1;
	}
}
