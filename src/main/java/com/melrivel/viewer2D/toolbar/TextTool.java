/*
 * Toolbar button that puts the viewer into text mode, but only when the canvas already has a root;
 * otherwise pressing it does nothing.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

public class TextTool extends ButtonTool {

    public TextTool(ViewerPanel parent) {
        super(parent, "Text", "/com/melrivel/icons/text.png");
        
    }

    @Override
    public void buttonPressed(ActionEvent evt) {
       	Canvas can = parentViewerPanel.getCanvas();
        if (can.getRoot() != null) {
            this.parentViewerPanel.setTextMode();
        }
    }

}
