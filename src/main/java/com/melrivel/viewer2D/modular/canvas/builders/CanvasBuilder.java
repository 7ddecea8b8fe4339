/*
 * The base builder for each canvas part that CanvasDirector assembles. Subclasses supply the
 * display strategy and override the other build methods, usually by calling super and then
 * adjusting the result. Every part is built for the single canvas passed to the constructor.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.decorations.AxisDecorator;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;
import com.melrivel.viewer2D.modular.decorations.DrawAbsoluteAreasDecorator;
import com.melrivel.viewer2D.modular.decorations.DrawAbsoluteSegmentsDecorator;
import com.melrivel.viewer2D.modular.decorations.DrawRectBoundsDecorator;
import com.melrivel.viewer2D.modular.decorations.DrawSelectedDecorator;
import com.melrivel.viewer2D.modular.decorations.GridDecorator;

import java.util.ArrayList;
import java.util.List;

public abstract class CanvasBuilder
{
	/**
	 * The canvas being configured, fixed at construction. Subclasses read it while building parts
	 * that refer to the canvas.
	 */
	protected final Canvas canvas;

	public CanvasBuilder(Canvas canvas)
	{
		this.canvas = canvas;
	}

	public abstract DisplayStrategy buildDisplayStrategy();

	/**
	 * Subclasses start from this value and change individual show flags.
	 */
	public LayerDrawOptions buildDrawOptions()
	{
		return canvas.getDrawOptions().copy();
	}

	public GridManager buildGridManager()
	{
		return new GridManager();
	}

	/**
	 * Returns a new, empty list that subclasses append to. CanvasDirector calls isEmpty on it, so
	 * it must not be null.
	 */
	public List<CanvasDecorator> buildPreDrawDecorators()
	{
		return new ArrayList<CanvasDecorator>();
	}

	/**
	 * Decorators are added to the canvas in this list order. DrawSelectedDecorator takes the
	 * canvas's selection manager as it is when this method runs.
	 */
	public List<CanvasDecorator> buildPostDrawDecorators()
	{
		List<CanvasDecorator> decorators = new ArrayList<CanvasDecorator>();
		decorators.add(new AxisDecorator());
		decorators.add(new GridDecorator());
		decorators.add(new DrawSelectedDecorator(canvas.getSelectionManager()));
		decorators.add(new DrawAbsoluteAreasDecorator());
		decorators.add(new DrawAbsoluteSegmentsDecorator());
		decorators.add(new DrawRectBoundsDecorator());
		return decorators;
	}

	public Canvas getCanvas()
	{
		return canvas;
	}

}
