/*
 * Context button that moves each selected thing to the back of the canvas root, one at a time in
 * selection order.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;

public class SendThingToBackTool extends ContextButtonTool {

    public SendThingToBackTool(ViewerPanel parent) {
        this(parent, true);
    }

    public SendThingToBackTool(ViewerPanel parent, boolean AutoUpdate) {
        super("Send To Back", parent, AutoUpdate);
    }

    public boolean DoUpdateToSelectedObject() {
        Thing2D_v6 root = parentViewerPanel.getCanvas().getRoot();
        // Returns false after moving, and true when there is no root or no selection;
        // ToolBar.UpdateAll treats true as a bad move.
        if(root != null && selectedObject != null && selectedObject.size()>0) {
            for(Thing2D_v6 t : selectedObject) {
                root.moveObjectToBack(t);
            }
            return false;
        }
        return true;
    }
    
    
    
}
