/*
 * Holds the current grid and two user toggles, one to show it and one to snap to it. A grid is
 * installed with setGrid or rebuilt from a canvas with regenerateGrid. NormalizeToGrid moves
 * selected Thing2Ds onto grid points, but only while snapping is on.
 */
package com.melrivel.viewer2D.modular.canvas.grid;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.canvas.Canvas;

import java.util.List;

public class GridManager  {

  private ModularGrid grid = null;
  private boolean showGrid = false;
  private boolean snapToGrid = false;

  public GridManager() {
    super();
  }

  public ModularGrid getGrid() {
    return grid;
  }

  public void setGrid(ModularGrid grid) {
    this.grid = grid;
  }
  
  /**
   * Replaces the whole grid, so any offsets or size set on the old grid are lost.
   */
  public void regenerateGrid(Canvas canvas) {
    this.grid = GridBuilder.makeGridFor(canvas);
  }
  
  //show grid
  public boolean isShowGrid() {
    return showGrid;
  }

  public void setShowGrid(boolean showGrid) {
    this.showGrid = showGrid;
  }
  
  public void toggleShowGrid(){
    showGrid = !showGrid;
  }

  //magnet
  public boolean isSnapToGrid() {
    return snapToGrid;
  }

  public void setSnapToGrid(boolean snapToGrid) {
    this.snapToGrid = snapToGrid;
  }
  
  public void toggleSnapToGrid() {
    this.snapToGrid = !snapToGrid;
  }
  
  
  /**
   * The grid must be set before this is called with snapping on. The list is only read, and each
   * Thing2D's attachment location is changed in place.
   */
  public void NormalizeToGrid(List<Thing2D> selectedThing2Ds) {
    if (isSnapToGrid()) {
      for (Thing2D t : selectedThing2Ds) {
        Attachment2D a2d = t.getAttach2D();
        // The grid snaps in view coordinates and returns the position converted back, so this
        // writes back positions in the same units it reads.
        double[] loc = grid.snapToGrid(a2d.getDLocation());
        a2d.getLocation().getX().setValStr(loc[0]);
        a2d.getLocation().getY().setValStr(loc[1]);
      }
    }
  }

}
