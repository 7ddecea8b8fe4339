/*
 * Toolbar panel holding one text label, sized 150 by 30 pixels inside PanelTool's left-aligned
 * flow layout.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.Dimension;

import javax.swing.JLabel;

public class LabelTool extends PanelTool
{

   public LabelTool(ViewerPanel parent, String label)
   {
      super(parent);
      JLabel toolLabel = new JLabel(label);
      add(toolLabel);
      setPreferredSize(new Dimension(150, 30));
   }
}
