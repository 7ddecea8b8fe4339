/*
 * Sets up a flat-pattern canvas for export. The canvas is turned 180 degrees and metal coloring is
 * switched off. The display strategy draws only outlines, with a 2-pixel stroke scaled to the
 * canvas, and its color managers are built from white with a single black entry. A white
 * background decorator runs before drawing, and no decorators run after. The draw options always
 * show outlines and use the merged-flats draw state.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.FlatpatternExportDisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.WIFlatpatternCanvas;
import com.melrivel.viewer2D.modular.canvas.draw.OutlineThing2DDrawStrategy;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasScaledDisplayResolution;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayColorManager;
import com.melrivel.viewer2D.modular.canvas.managers.DisplayManager;
import com.melrivel.viewer2D.modular.canvas.managers.FeatureColorManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.FlatpatternBackgroundDecorator;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class WIFlatpatternExportCanvasBuilder extends CanvasBuilder {

	/**
	 * The rotation is applied before any draw options are set, and the canvas keeps whatever draw
	 * options it starts with.
	 */
	public WIFlatpatternExportCanvasBuilder() {
		super(new WIFlatpatternCanvas());
		//flip canvas
		canvas.setCanvasRotation(180);
		canvas.setUseMetalColor(false);
	}
	
	/**
	 * Same setup as the no-argument constructor, except the given options are put on the canvas
	 * after the rotation and before metal color is turned off.
	 */
	public WIFlatpatternExportCanvasBuilder(LayerDrawOptions dOpts) {
		super(new WIFlatpatternCanvas());
		//flip canvas
		canvas.setCanvasRotation(180);
		canvas.setDrawOptions(dOpts);
		canvas.setUseMetalColor(false);
	}

	@Override
	public FlatpatternExportDisplayStrategy buildDisplayStrategy() {
		FlatpatternExportDisplayStrategy displayStrategy = new FlatpatternExportDisplayStrategy();
		DisplayManager manager = new DisplayManager();
		// Only one strategy is registered, the outline one, so types that it rejects in
		// canDrawThing2D get no strategy from this manager.
		manager.addThing2DDrawStrategy(new OutlineThing2DDrawStrategy(manager, 2.0));
		// The 2.0 above is in pixels; this resolution turns it into drawing units from the canvas
		// scale each time it is drawn.
		manager.setDisplayResolution(new CanvasScaledDisplayResolution(canvas));
		manager.setDisplayColorManager(new DisplayColorManager(Color.WHITE, Color.WHITE, Color.WHITE, Color.BLACK));
		manager.setFeatureColorManager(new FeatureColorManager(Color.WHITE));
		displayStrategy.setDisplayManager(manager);
		return displayStrategy;
	}

	@Override
	public LayerDrawOptions buildDrawOptions() {
		// Begins with the base builder's options and overrides only these two settings.
		LayerDrawOptions lOpts = super.buildDrawOptions();
		lOpts.showOutlines = true;
		lOpts.setDrawState(LayerDrawOptions.DRAW_STATE.MERGED_FLATS);
		return lOpts;
	}

	@Override
	public List<CanvasDecorator> buildPreDrawDecorators() {
		List<CanvasDecorator> preDecos = new ArrayList<CanvasDecorator>();
		preDecos.add(new FlatpatternBackgroundDecorator(Color.WHITE));
		return preDecos;
	}

	@Override
	public List<CanvasDecorator> buildPostDrawDecorators() {
		// Returns a new empty list on each call.
		return new ArrayList<CanvasDecorator>();
	}
}
