/*
 * Merges the selected items into one group under the drawn root and makes that group the only
 * selection. onButton returns false after grouping and true when fewer than two items are
 * selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.groupTools;

import com.melrivel.things.thing2d.Group;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.List;

public class GroupTool extends GroupingPositionTool {

    public GroupTool(Editor editor) {
        this(editor, true);
    }

    public GroupTool(Editor editor, boolean autoUpdate) {
        super("Group", editor, autoUpdate);
    }

    @Override
    public boolean onButton() {
        if (this.getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
            Thing2D root = editor.getThing2DToDraw();
            List<Thing2D> selectedThing2Ds = this.getSelectionManager().getSelectedThing2Ds();
            boolean isShowingBottom=editor.showingBottom();
            Thing2D groupedObject = Group.groupThing2Ds(selectedThing2Ds, root,isShowingBottom);
            // The selection is cleared quietly before the new group is added, so the items that
            // were grouped do not stay selected next to it.
            this.getSelectionManager().clearSelectionQuietly();
            this.getSelectionManager().addSelectedObject(groupedObject);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void checkVisible() {
        super.checkVisible();
    }

    /**
     * Reports STATIONARY instead of the MODIFIED that the base class gives the other grouping
     * tools.
     */
    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
