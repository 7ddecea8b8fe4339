/*
 * Builds a grid for a canvas by copying its resolution manager, root Thing2D and, when a display
 * strategy is set, its metal color, then computes the grid lines once.
 */
package com.melrivel.viewer2D.modular.canvas.grid;

import com.melrivel.viewer2D.modular.canvas.Canvas;

public class GridBuilder {
  
  public static ModularGrid makeGridFor(Canvas canvas) {
    ModularGrid grid = new ModularGrid();
    grid.setResolutionManager(canvas.getResolutionManager());
    // The quiet setter skips the rebuild, so the grid is built only once, by generateGrid below,
    // after all inputs are set.
    grid.setRootThing2DQuietly(canvas.getThing2DToDraw());
    if (canvas.getDisplayStrategy() != null) {
      grid.setMetalColor(canvas.getDisplayManager().getDisplayColorManager().getMetalColor());
    }
    grid.generateGrid();
    return grid;
  }
  
}
