/*
 * Panel hosting the canvas's mode help text component, pinned at 160 by 300 pixels by giving the
 * same preferred, current, maximum and minimum size.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;

public class ModeHelpTool extends PanelTool
{

   public ModeHelpTool(ViewerPanel parent)
   {
      super(parent);
      this.setLayout(new BorderLayout());
      this.add(parent.getCanvas().getModeHelpTxt(), BorderLayout.CENTER);
      this.setPreferredSize(new Dimension(160, 300));
      this.setSize(160, 300);
      this.setMaximumSize(new Dimension(160, 300));
      this.setMinimumSize(new Dimension(160, 300));
   }
}
