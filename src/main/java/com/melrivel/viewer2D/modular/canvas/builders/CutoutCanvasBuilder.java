/*
 * Builds a cutout canvas that draws in metal colour, with both normal and outline draw strategies
 * at the same weight of 2. Background and feature colours come from the configured background
 * colour. Cutouts, outlines and exclusions are shown, while bend lines and profile snap points are
 * hidden. A background decorator painting the cutout background colour runs before the thing is
 * drawn.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasBackgroundDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.List;

public class CutoutCanvasBuilder extends CanvasBuilder
{

	/**
	 * setUseMetalColor is called on the canvas right after the superclass stores it, so the flag
	 * is already set when CanvasDirector later builds the parts.
	 */
	public CutoutCanvasBuilder()
	{
		super(new CutoutCanvas());
		canvas.setUseMetalColor(true);
	}

	public CanvasDisplayStrategy buildDisplayStrategy()
	{
		CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
		DisplayManager displayManager = new DisplayManager();
		displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2));
		displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2));
		// The resolution is tied to the canvas itself, so it follows the canvas's later size
		// rather than a value captured now.
		displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
		
		Color backgroundColor = Config.Instance().getBackgroundColor();
		// The configured background colour is read once here, so later config changes do not reach
		// this canvas.
		displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Constants.CutoutBackgroundDrawColor, Color.BLACK));
		displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

		displayStrategy.setDisplayManager(displayManager);

		return displayStrategy;
	}

	public LayerDrawOptions buildDrawOptions()
	{
		LayerDrawOptions drawOptions = super.buildDrawOptions();
		drawOptions.showCutouts = true;
		drawOptions.showOutlines = true;
		drawOptions.showExclusions = true;
		drawOptions.showBendLines = false;
		drawOptions.showProfileSnapPts = false;
		return drawOptions;
	}

	/**
	 * Keeps any decorators from the base list and appends the cutout background decorator after
	 * them.
	 */
	public List<CanvasDecorator> buildPreDrawDecorators()
	{
		List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
		decorators.add(new CanvasBackgroundDecorator(Constants.CutoutBackgroundDrawColor, null));
		return decorators;
	}

}
