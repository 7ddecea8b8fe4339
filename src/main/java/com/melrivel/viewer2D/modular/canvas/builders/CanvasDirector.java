/*
 * Runs a CanvasBuilder's steps in a fixed order, then applies the results to the builder's canvas.
 * First the display strategy, draw options, grid manager and both decorator lists are all built.
 * Only after that are they set on the canvas, so no build step sees a partly configured canvas.
 */
package com.melrivel.viewer2D.modular.canvas.builders;

import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.grid.GridManager;
import com.melrivel.viewer2D.modular.decorations.CanvasDecorator;

import java.util.List;

public class CanvasDirector
{
	private final CanvasBuilder builder;

	public CanvasDirector(CanvasBuilder builder)
	{
		this.builder = builder;
	}

	/**
	 * A null display strategy, draw options or grid manager leaves the canvas's existing one in
	 * place. Decorators are added in list order, after any the canvas already has. The decorator
	 * lists must be non-null because isEmpty is called on them.
	 */
	public void makeCanvas()
	{
		DisplayStrategy displayStrategy = builder.buildDisplayStrategy();
		LayerDrawOptions drawOptions = builder.buildDrawOptions();
		GridManager gridManager = builder.buildGridManager();
		List<CanvasDecorator> preDrawDecorators = builder.buildPreDrawDecorators();
		List<CanvasDecorator> postDrawDecorators = builder.buildPostDrawDecorators();

		Canvas canvas = getCanvas();
		
		if (null != displayStrategy)
		{
			canvas.setDisplayStrategy(displayStrategy);
		}
		if (null != drawOptions) 
		{
			canvas.setDrawOptions(drawOptions);
		}
		if (null != gridManager)
		{
			canvas.setGridManager(gridManager);
		}
		if (!preDrawDecorators.isEmpty())
		{
			for (CanvasDecorator decorator : preDrawDecorators)
			{
				canvas.addPreDrawDecorator(decorator);
			}
		}
		if (!postDrawDecorators.isEmpty())
		{
			for (CanvasDecorator decorator : postDrawDecorators)
			{
				canvas.addPostDrawDecorator(decorator);
			}
		}
	}

	public Canvas getCanvas()
	{
		return builder.getCanvas();
	}
}
