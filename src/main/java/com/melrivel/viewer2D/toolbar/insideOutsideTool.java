/*
 * Check button that marks each selected thing as on the bottom side or not, then refreshes the
 * viewer.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.Dimension;

public class insideOutsideTool extends CheckButtonTool {

    public insideOutsideTool(ViewerPanel parent) {
        this(parent, true);
    } 

    public insideOutsideTool(ViewerPanel parent, boolean AutoUpdate) {
        super(parent, "OnOutside", AutoUpdate);
        setPreferredSize(new Dimension(150,30));
    }

    public void onPressed(boolean isSelected) {
        // Nothing happens without a parent viewer or a selection.
        if(parentViewerPanel != null && selectedObject != null) {
            for(Thing2D_v6 t: selectedObject) {
                t.setOnBottom(isSelected);
            }
            parentViewerPanel.refresh();
        }
    }

    public void refreshTool() {
        if(selectedObject != null && selectedObject.size() > 0) {
            // The box mirrors only the first selected thing; with nothing selected it follows
            // whether the canvas is showing the bottom.
            setSelected(selectedObject.get(0).isOnBottom());
        } else {
            setSelected(parentViewerPanel.getCanvas().isShowingBottom());
        }
    }
}
