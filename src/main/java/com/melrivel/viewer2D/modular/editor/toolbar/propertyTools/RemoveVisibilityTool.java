/*
 * Drives a button that removes the editor's current visibility from the single selected Thing2D
 * and from its counterpart in the model, which is found by root ID and class. A thing left with no
 * visibilities is deleted, and its counterpart is detached from its parent. When the visibility
 * count changes, every registered WorkInstruction is cleared. The undo snapshots of the root, the
 * attachment and the thing are stored before the button acts.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;
import com.melrivel.workstations.WorkInstruction;

import java.util.ArrayList;
import java.util.List;

public class RemoveVisibilityTool extends ContextButtonTool {

    /**
     * The instructions to clear after a visibility removal. They are registered through
     * addWorkInstruction, and null entries are skipped.
     */
    private final List<WorkInstruction> workInstructions = new ArrayList<>();

    public RemoveVisibilityTool(Editor editor) {
        super(
                "Remove Visibility",
                editor,
                true
        );
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    public void addWorkInstruction(WorkInstruction workInstruction) {
        if (workInstruction != null) {
            workInstructions.add(workInstruction);
        }
    }

    /**
     * Always returns false, whether or not anything was removed.
     */
    @Override
    public boolean onButton() {
        SelectionManager selectionManager = getSelectionManager();

        if(selectionManager.has1SelectedThing2D()) {
            Thing2D selectedThing = selectionManager.getSelectedThing();

            if(selectedThing != null) {
                // The count is taken before the removal, to detect further down whether anything
                // was actually taken away.
                int numVisibilities = selectedThing.getVisibilityList().getVisibilities().size();

                // The selected thing and the model copy are handled as two separate objects, so
                // the same visibility is removed from both to keep them matching.
                Thing2D thingInModel = ThingExplorer.findThing2DWithRootID(editor.getThingToDraw(), selectedThing.getRootID(), selectedThing.getClass());

                if (thingInModel != null) {
                    thingInModel.removeVisibility(editor.getDrawOptions().visibility);
                }
                selectedThing.removeVisibility(editor.getDrawOptions().visibility);

                // No visibilities left means the thing appears nowhere. It is deleted from the
                // editor, and the model copy is removed from its parent.
                if(selectedThing.getVisibilityList().isEmpty()) {
                    editor.deleteSelectedObject(selectedThing);

                    if (thingInModel != null) {
                        thingInModel.removeFromParent();
                    }
                }

                // Work instructions are cleared only when the count changed. If the current
                // visibility was not in the list, they are left as they were.
                if(numVisibilities != selectedThing.getVisibilityList().getVisibilities().size()) {
                    for (WorkInstruction instruction: workInstructions) {
                        instruction.clearAll();
                    }
                }
            }
        }
        return false;
    }


    /**
     * Stores the undos in order: the root, then the attachment when there is one, then the thing
     * itself, so that an undo can restore the deletions done in onButton.
     */
    @Override
    protected void storeUndosOnButtonPressed() {
        // keep track of the undos for the root
        editor.storeRootForUndo();

        // keep track of the selected thing2D
        Thing2D selectedThing = this.getSelectionManager().getSelectedThing();

        if (selectedThing != null) {
            if (selectedThing.getAttach2D() != null) {
                editor.addUndo(selectedThing.getAttach2D(), getUndoActionType());
            }
            editor.addUndo(selectedThing, getUndoActionType());
        }
    }

    @Override
    public void checkVisible() {
        // Shown only when exactly one Thing2D is selected, which matches the only case onButton
        // handles.
        this.getComponent().setVisible(
                getSelectionManager().has1SelectedThing2D()
        );
    }
}
