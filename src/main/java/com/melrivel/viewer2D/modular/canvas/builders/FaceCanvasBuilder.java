/*
 * Builds the standard face canvas. It uses normal and outline draw strategies at weight 2, draws
 * the face in white over the configured background colour, and paints a white face background with
 * a black border before drawing. The draw options show cutouts and exclusions, and hide bend
 * lines, bend line paths, profile snap points and build sheets.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.CanvasDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.FaceCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FaceBackgroundDecorator;

import java.awt.Color;
import java.util.List;

public class FaceCanvasBuilder extends CanvasBuilder
{
	
	/**
	 * The metal-colour flag goes on the canvas itself during construction, before any part is
	 * built.
	 */
	public FaceCanvasBuilder()
	{
		super(new FaceCanvas());
		canvas.setUseMetalColor(true);
	}

	public CanvasDisplayStrategy buildDisplayStrategy()
	{
		CanvasDisplayStrategy displayStrategy = new CanvasDisplayStrategy();
		DisplayManager displayManager = new DisplayManager();
		displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 2));
		displayManager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(displayManager, 2));
		displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));

		Color backgroundColor = Config.Instance().getBackgroundColor();
		// The face is filled with white, while the background and third colour slot both use the
		// configured background.
		displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, Color.WHITE, backgroundColor));
		displayManager.setFeatureColorManager(new FeatureColorManager(backgroundColor));

		displayStrategy.setDisplayManager(displayManager);

		return displayStrategy;
	}

	/**
	 * Only the flags set here are changed; every other flag keeps the value copied from the
	 * canvas.
	 */
	public LayerDrawOptions buildDrawOptions()
	{
		LayerDrawOptions drawOptions = super.buildDrawOptions();
		drawOptions.showCutouts = true;
		drawOptions.showExclusions = true;
		drawOptions.showBendLines = false;
		drawOptions.showProfileSnapPts = false;
		drawOptions.showBendLinePaths = false;
		drawOptions.showBuildSheets = false;
		return drawOptions;
	}

	/**
	 * Appends the face background decorator after the base decorators. WIExportFaceCanvas looks
	 * this decorator up to change its fill.
	 */
	public List<CanvasDecorator> buildPreDrawDecorators()
	{
		List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
		decorators.add(new FaceBackgroundDecorator(Color.WHITE, Color.BLACK));
		return decorators;
	}

}
