package com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools;

import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.List;

/**
 *
 * Pressing this button toggles the BendCollectionComboTool to Active or Inactive. When active, the BendCollectionComboTool
 * ensures all BendLines associated with it are selectable, while all other BendLines are unselectable. When Inactive, the 
 * other BendLines become selectable again.
 */
@SuppressWarnings("EqualsAndHashcode")
class SubmitChangeButtonTool extends ContextButtonTool {
    private final BendCollectionComboTool bendCollectionComboTool;

    public SubmitChangeButtonTool(Editor editor, BendCollectionComboTool bendCollectionComboTool) {
        // The label starts as "Submit". onButton reads the label as the current state, so renaming
        // it here means changing the comparison there too.
        super("Submit", editor, true);
        this.bendCollectionComboTool = bendCollectionComboTool;
    }

    @Override
    public void onButtonPressed() {
        onButton();
    }

    /**
     * Clears the selection, toggles the BendCollectionComboTool state, and 
     * invokes UnBentViewCreationEditor.resetBendCollections() when the button reads "Submit"
     * @return false
     */
    @Override
    public boolean onButton() {
        SelectionManager selectionManager = getSelectionManager();

        selectionManager.clearSelection();

        // The label is the only record of state. "Submit" takes the deactivating branch; any other
        // text takes the activating branch.
        if(getButton().getText().equals("Submit")) {
            /// make us Inactive
            setInActive();

            getButton().setText("Change");
            // Unlike the other branch, no bend selectability is toggled here.
            getEditor().resetBendCollections();
        }else {
            /// toggle the selectability of all of the bends in the BendCollection
            List<BendLine> bends = bendCollectionComboTool.getBends();
            // Each pass toggles rather than sets, so repeated presses alternate selectability. An
            // empty collection toggles nothing.
            for(BendLine bendLine : bends){
                selectionManager.toggleSelectable(bendLine);
            }

            /// make us Active
            setActive();

            getButton().setText("Submit");
        }

        // Both branches repaint, since selectability or the bend collections may have changed.
        editor.getCanvas().repaint();

        return false;
    }

    public boolean isActive() {
        return bendCollectionComboTool.isActive();
    }

    public void setInActive() {
        bendCollectionComboTool.setActive(false);
    }

    public void setActive() {
        /// ensure other BendCollectionComboTool is Inactive
        if(editor.getContextBar().hasActiveBendCollectionComboTool()) {
            editor.getContextBar().getActiveBendCollectionComboTool().setActive(false);
        }

        bendCollectionComboTool.setActive(true);
    }

    @Override
    public UnBentViewCreationEditor getEditor() {
        return (UnBentViewCreationEditor) editor;
    }

    /**
     * Only used in UnBentViewCreationEditor.  Button should be invisible when BendCollectionComboTool is Empty
     */
    @Override
    public void checkVisible() {
        // isEmpty is tested first. Both conditions must hold for the button to show.
        boolean visible = !bendCollectionComboTool.isEmpty() && editor instanceof UnBentViewCreationEditor;
        getComponent().setVisible(visible);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
