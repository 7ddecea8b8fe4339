/*
 * Toggle for drawing cutout snap points through the showCutoutSnapPts draw option, repainting the
 * editor on each change. Only the toolbar copy writes that flag or refreshes itself from it, while
 * a popup copy just repaints. doUpdateToSelectedObject reapplies the current state and returns an
 * empty result. The toggle is visible only when the editor has visible snap points.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

import java.awt.Dimension;

public class SnapPtCutoutTool extends CheckButtonTool {

    public SnapPtCutoutTool(Editor editor) {
        this(editor, true);
    }

    public SnapPtCutoutTool(Editor editor, boolean autoUpdate) {
        super(editor, "Show Cutout Points", autoUpdate);
        this.getComponent().setPreferredSize(new Dimension(150,30));
        
        // Starts unchecked, leaving cutout points hidden by default.
        setSelected(false);
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        onPressed(isSelected());
        
        return new DesignCheckResults();
    }

    @Override
    public void onPressed(boolean isSelected) {
        if (NotPopupMenu) getEditor().getDrawOptions().showCutoutSnapPts = isSelected;
        editor.repaint();
    }

    @Override
    public void onRefreshTool() {
        if (NotPopupMenu) setSelected(getEditor().getDrawOptions().showCutoutSnapPts);
    }
    
    @Override
    public void checkVisible() {
        this.getComponent().setVisible(getEditor().hasVisibleSnapPts());
    }
}
