/*
 * Reads and writes, through the ValueTool interface, the radius of a lone selected object whose
 * first path is a Circle_v6. Any other selection reads as NaN and ignores writes.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.legacy.Circle_v6;
import com.melrivel.viewer2D.ViewerPanel;

public class AngleTool extends ValueTool {

  public AngleTool(ViewerPanel parent) {
    super(parent, "Angle", false, true);
  }

  public AngleTool(ViewerPanel parent, boolean AutoUpdate) {
    super(parent, "Angle", false, AutoUpdate);
  }

  /**
   * Each guard narrows the case: one selected object, at least one path, and a circle as the first
   * path; failing any of them yields NaN.
   */
  @Override
  public Double getVal() {
    if (selectedObject != null) {
      if (selectedObject.size() == 1) {
        if (selectedObject.get(0).getPaths().size() > 0) {
          if (Circle_v6.class.isInstance(selectedObject.get(0).getPaths().get(0))) {
            return ((Circle_v6) selectedObject.get(0).getPaths().get(0)).getRadius().getVal();
          }
        }
      }
    }
    return Double.NaN;
  }

  @Override
  public void setValStr(String Value1) {
    if (selectedObject != null) {
      if (selectedObject.size() == 1) {
        if (Circle_v6.class.isInstance(selectedObject.get(0).getPaths().get(0))) {
          // A formula that does not parse leaves the radius unchanged, and the error is only
          // written to the debug log.
          try {
            ((Circle_v6) selectedObject.get(0).getPaths().get(0)).getRadius().setValStr(Value1);
          } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("debug", "AngleTool", "setValStr", "BadFormula: " + ex.getMessage());
          }
        }
      }
    }
  }
}
