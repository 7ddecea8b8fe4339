/*
 * Icon button that puts the viewer into rectangle mode; presses are ignored while the canvas has
 * no root.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

public class RectTool extends ButtonTool{

    public RectTool(ViewerPanel parent){
        super(parent, "Rectangle","/com/melrivel/icons/placerectangle.png");
    }

    public void buttonPressed(ActionEvent evt){
        if(parentViewerPanel.getCanvas().getRoot() != null)
            parentViewerPanel.setRectMode();
    }
}
