/*
 * Breaks selected groups back into their pieces. onButton falls back to the item under the mouse
 * when nothing is selected, then calls ungroupSelectedObjectsCut. That method moves each group's
 * children into the drawing with their placement composed with the group's, then removes the
 * group. Afterwards the selection is replaced by the freed pieces and listeners are notified once.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.things.thing2d.Attachment2D;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.ArrayList;
import java.util.List;

public class UnGroupTool extends ContextButtonTool {

    public UnGroupTool(Editor editor) {
        this(editor, true);
    }

    public UnGroupTool(Editor editor, boolean autoUpdate) {
        super("Ungroup", editor, autoUpdate);
    }

    @Override
    public boolean onButton() {
        // Lets the button act on the hovered item when there is no selection.
        if (!getSelectionManager().hasSelectedThing2Ds() && underMouse != null) {
            getSelectionManager().setSelectedObject(underMouse);
        }
        if (getSelectionManager().hasSelectedThing2Ds()) {
            List<Thing2D> newTs = ungroupSelectedObjectsCut();
            // The quiet calls defer listener notification, so the single fire below reports the
            // final selection.
            getSelectionManager().clearSelectionQuietly();
            for (Thing2D t : newTs) {
                getSelectionManager().addSelectedObjectQuietly(t);
            }
            getSelectionManager().fireSelectionChangedListeners();
            return false;
        }
        // Returns false after ungrouping and true when nothing is selected.
        return true;
    }

    /*
     * Removes each selected group from the drawing and puts its pieces in directly,
     * then selects the pieces.
     */
    public List<Thing2D> ungroupSelectedObjectsCut() {
        List<Thing2D> selT2s = getSelectionManager().getSelectedThing2Ds();
        List<Thing2D> ungroupedObj = new ArrayList<>();
        int idx = selT2s.size();
        // Iterating from the last index down means that if unselecting shrinks this list, the
        // entries still to be visited keep their indices.
        while (--idx >= 0) {
            Thing2D t = selT2s.get(idx);
            // templates can not be ungrouped
            if (!t.isTemplate() && t.hasChildren()) {
                String Name = t.getLayerName();
                getSelectionManager().unselectObjectQuietly(t);
                List<Attachment2D> attachs = t.getAttachment2Ds();
                int idx2 = attachs.size();
                while (--idx2 >= 0) {
                    Attachment2D attachment = attachs.get(idx2);
                    Thing2D tmp = attachment.getChild();
                    // Composing with the group's attachment keeps the child at the same place in
                    // the drawing once the group no longer carries it.
                    tmp.getAttach2D().composeWithParentAttachment(t.getAttach2D());
                    editor.getThing2DToDraw().addAttach2D(tmp.getAttach2D());
                    // The child is now placed directly in the face, so its face placement step is
                    // rerun.
                    tmp.onPlacementInFace();
                    // Each freed piece takes the group's layer.
                    tmp.setLayerName(Name);
                    ungroupedObj.add(tmp);
                }
                // The group is removed only after all of its children have been moved into the
                // drawing.
                editor.getThing2DToDraw().removeAttach2D(t.getAttach2D());
            }
        }
        for (Thing2D tnew : ungroupedObj) {
            getSelectionManager().addSelectedObjectQuietly(tnew);
        }
        getSelectionManager().fireSelectionChangedListeners();
        return ungroupedObj;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // Recorded for undo as stationary.
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void checkVisible() {
        // assume not visible
        this.getComponent().setVisible(false);

        // should we be visible
        if (this.getSelectionManager().has1SelectedThing2D()
                && getSelectionManager().getSelectedThing().isAssembly()) {
            // The button is shown only when the single selected item is an assembly.
            this.getComponent().setVisible(true);
        }
    }
}
