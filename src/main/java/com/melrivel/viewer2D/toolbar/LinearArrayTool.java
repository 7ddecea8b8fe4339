/*
 * Icon button that enters linear-array mode, but only when the canvas has a root; with no root a
 * press does nothing.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

public class LinearArrayTool extends ButtonTool
{

   public LinearArrayTool(ViewerPanel parent)
   {
      super(parent, "Linear Array", "/com/melrivel/icons/lineararray.png");
   }

   @Override
   public void buttonPressed(ActionEvent evt)
   {
      Canvas can = parentViewerPanel.getCanvas();
      if (can.getRoot() != null)
      {
         parentViewerPanel.setLinearArrayMode();
      }
   }
}
