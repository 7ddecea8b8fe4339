/*
 * Toggle that switches the drawing of bounding snap points through the editor's draw options and
 * then repaints. Only the toolbar copy writes the showBoundingSnapPts flag or reads it back in
 * onRefreshTool; a popup copy only repaints. doUpdateToSelectedObject reapplies the current state
 * and returns an empty result. The toggle is visible only while the editor has visible snap
 * points.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

import java.awt.Dimension;

public class SnapPtBoundingTool extends CheckButtonTool {

    public SnapPtBoundingTool(Editor editor) {
        this(editor, true);
    }

    public SnapPtBoundingTool(Editor editor, boolean autoUpdate) {
        super(editor, "Show Bounding Points", autoUpdate);
        this.getComponent().setPreferredSize(new Dimension(150,30));
        
        // Starts checked, so bounding points show by default once the state is applied.
        setSelected(true);
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        onPressed(isSelected());
        
        return new DesignCheckResults();
    }

    @Override
    public void onPressed(boolean isSelected) {
        if (NotPopupMenu) getEditor().getDrawOptions().showBoundingSnapPts = isSelected;
        editor.repaint();
    }

    @Override
    public void onRefreshTool() {
        if (NotPopupMenu) setSelected(getEditor().getDrawOptions().showBoundingSnapPts);
    }
    
    @Override
    public void checkVisible() {
        this.getComponent().setVisible(getEditor().hasVisibleSnapPts());
    }
}
