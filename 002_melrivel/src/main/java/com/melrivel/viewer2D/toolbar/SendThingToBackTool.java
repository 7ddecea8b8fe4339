package com.melrivel.viewer2D.toolbar;

import com.melrivel.thing2d.thing2D;
import com.melrivel.viewer2D.ViewerPanel;

public class SendThingToBackTool extends ContextButtonTool {

    public SendThingToBackTool(ViewerPanel parent) {
        this(parent, true);
    }

    public SendThingToBackTool(ViewerPanel parent, boolean AutoUpdate) {
        super("Send To Back", parent, AutoUpdate);
    }

    /**
     * Moves every selected object to the back of root and returns false. It returns true with no
     * root or an empty selection, and ToolBar.UpdateAll treats true as a bad move.
     */
    public boolean DoUpdateToSelectedObject() {
        thing2D root = parentViewerPanel.getCanvas().getRoot();
        if(root != null && selectedObject != null && selectedObject.size()>0) {
            for(thing2D t : selectedObject) {
                root.moveObjectToBack(t);
            }
            return false;
        }
        return true;
    }
    
    
    
}
