/*
 * Toolbar button that, on update with a non-empty selection, cuts the selected objects into a new
 * group, attaches that group to the canvas root, selects it and switches the viewer to the
 * assembly context.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.ViewerPanel;
import com.melrivel.viewer2D.context.Assembly2DContext;

public class GroupTool extends ContextButtonTool{

    public GroupTool(ViewerPanel parent){
        this(parent,true);
    }

    public GroupTool(ViewerPanel parent, boolean AutoUpdate){
        super("Group",parent,AutoUpdate);
    }

    @Override
    public boolean DoUpdateToSelectedObject() {
        Thing2D_v6 temp;
        Thing2D_v6 root = parentViewerPanel.getCanvas().getRoot();

        // Returns false after grouping and true when there was nothing to group; the flag goes
        // back to the calling ContextButtonTool.
        if(selectedObject != null && selectedObject.size() > 0){
            temp = parentViewerPanel.groupSelectedObjectsCut();
            // The root is fetched before grouping, and the group's attachment is added to it so
            // the group hangs off the top-level root.
            root.addAttach2D(temp.getAttach2D());
            parentViewerPanel.addSelectedObject(temp);
            parentViewerPanel.setContext(new Assembly2DContext(parentViewerPanel));
            return false;
        }
        return true;


    }


}
