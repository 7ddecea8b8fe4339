/*
 * Push button that puts the viewer into line context and passes "line clicked" to
 * setCurCompPathState.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.ActionEvent;

public class LineTool extends PushButtonTool{

    public LineTool(ViewerPanel parent){
        super("Line",parent);
    }

    protected void buttonPressed(ActionEvent evt){
        parentViewerPanel.setLineContext();
        parentViewerPanel.setCurCompPathState("line clicked");
    }

}
