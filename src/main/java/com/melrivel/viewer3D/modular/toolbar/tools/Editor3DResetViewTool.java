/*
 * Puts one button on an editor's toolbar that runs a ResetViewPointAction for that editor. The
 * tool hides itself whenever the editor's context bar already carries the reset-view context tool,
 * so the two are never shown together.
 */
package com.melrivel.viewer3D.modular.toolbar.tools;

import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DContextBar;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.actions.ResetViewPointAction;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

public class Editor3DResetViewTool extends Editor3DTool {
    private DesignerButton resetViewButton;
    
    public Editor3DResetViewTool(Editor3D editor) {
        super(editor);
        
        addResetViewButton();
    }
    
    /**
     * The action is built with the editor handed to the base constructor, so the button resets
     * that editor's view point.
     */
    private void addResetViewButton() {
        ResetViewPointAction resetViewAction = new ResetViewPointAction(editor);
        resetViewButton = new DesignerButton(resetViewAction);
        
        add(resetViewButton);
    }
    
    /**
     * Both update hooks do nothing because the single button has no state that depends on the
     * editor or its mode.
     */
    @Override
    public void updateTool() {

    }

    @Override
    public void updateTool(Editor3DMode newMode) {
    }
    
    @Override
    public boolean isToolVisible() {
        Editor3DContextBar contextBar = editor.getContextBar();
        // A missing context bar counts as having no duplicate, so in that case the tool stays
        // visible.
        if (null != contextBar && contextBar.hasTool(Editor3DToolContainer.EDITOR3D_TOOL_TYPE.RESET_VIEW_CONTEXT)) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String getToolName() {
        return "ResetView";
    }

    @Override
    public Editor3DToolContainer.EDITOR3D_TOOL_TYPE getToolType() {
        return Editor3DToolContainer.EDITOR3D_TOOL_TYPE.RESET_VIEW_TOOL;
    }
}
