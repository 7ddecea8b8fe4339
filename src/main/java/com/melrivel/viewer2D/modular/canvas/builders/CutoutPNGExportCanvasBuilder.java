/*
 * Builds a cutout canvas for PNG export, with a single normal draw strategy at weight 1.0. Its
 * colours are the reverse of the on-screen cutout canvas: the cutout background constant is used
 * as the background, and the configured background colour is used for the cutouts. The fill is the
 * export strategy's metal colour. Most editing overlays are hidden, and the manufactured features
 * are shown.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.config.Config;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.ExportPNGDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.CutoutCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.NormalThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasBackgroundDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.awt.Color;
import java.util.List;

public class CutoutPNGExportCanvasBuilder extends CanvasBuilder
{
	
	public CutoutPNGExportCanvasBuilder()
	{
		super(new CutoutCanvas());
	}

	/**
	 * The export strategy is created first because its metal colour is needed for the fill and
	 * feature colours.
	 */
	public ExportPNGDisplayStrategy buildDisplayStrategy()
	{
		ExportPNGDisplayStrategy displayStrategy = new ExportPNGDisplayStrategy(canvas);
		DisplayManager displayManager = new DisplayManager();
		displayManager.addThing2DDrawStrategy(new NormalThing2DDrawStrategy(displayManager, 1.0));
		displayManager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
		
		Color backgroundColor = Constants.CutoutBackgroundDrawColor;
		Color cutoutColor = Config.Instance().getBackgroundColor();
		Color fillColor = displayStrategy.getMetalColor();
		
		// cutoutColor fills both of the last two colour slots of this four-argument constructor.
		displayManager.setDisplayColorManager(new DisplayColorManager(backgroundColor, fillColor, cutoutColor, cutoutColor));
		displayManager.setFeatureColorManager(new FeatureColorManager(fillColor));

		displayStrategy.setDisplayManager(displayManager);

		return displayStrategy;
	}

	/**
	 * Starts from the canvas's draw options, then turns off axes, anchors, segments, bend lines
	 * and build sheets. Cutouts, exclusions, graphics, masking, PEMs and screws are turned on. The
	 * last assignment to a flag decides its value.
	 */
	public LayerDrawOptions buildDrawOptions()
	{
		LayerDrawOptions options = super.buildDrawOptions();
		options.showAbsoluteAreas = false;
		options.showAbsoluteSegments = false;
		options.showRelativeSegments = false;
		options.showAnchors = false;
		options.showAxis = false;
		options.showBendLines = false;
		options.showBendLinePaths = false;
		options.showBuildSheets = false;
		options.showConstructs = true;
		options.showConstructs = false;
		options.showCutouts = true;
		options.showDrawObjects = false;
		options.showExclusions = true;
		options.showGraphics = true;
		options.showMasking = true;
		options.showPEMs = true;
		options.showScrews = true;
		return options;
	}

	/**
	 * Appends a cutout-background decorator after the base decorators, so the export image gets a
	 * filled background.
	 */
	public List<CanvasDecorator> buildPreDrawDecorators()
	{
		List<CanvasDecorator> decorators = super.buildPreDrawDecorators();
		decorators.add(new CanvasBackgroundDecorator(Constants.CutoutBackgroundDrawColor, null));
		return decorators;
	}

}
