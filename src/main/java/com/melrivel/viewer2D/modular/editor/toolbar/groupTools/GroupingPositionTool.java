/*
 * Shared base for tools that act on a selection of several items. The tool is shown only while two
 * or more items are selected and the sketch mode is not a MeasureSketchMode. By default its
 * actions are tagged MODIFIED for undo, and subclasses such as GroupTool can override that.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.MeasureSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import javax.swing.ImageIcon;

public abstract class GroupingPositionTool extends ContextButtonTool {

    public GroupingPositionTool(ImageIcon icon, Editor editor, boolean autoUpdate) {
        super(icon, editor, autoUpdate);
    }

    public GroupingPositionTool(String name, Editor editor, boolean autoUpdate) {
        super(name, editor, autoUpdate);
    }

    @Override
    public void checkVisible() {
        if (getSelectionManager().hasAtLeast2SelectedThing2Ds() && !(editor.getSketchManager().getMode() instanceof MeasureSketchMode)) {
            this.getComponent().setVisible(true);
        } else {
            this.getComponent().setVisible(false);
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }
}
