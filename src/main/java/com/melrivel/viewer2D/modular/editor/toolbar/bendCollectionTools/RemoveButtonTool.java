package com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools;

import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

/**
 *
 * Pressing this button unselects any still-selected bends and removes the BendCollectionComboTool and 
 * its associated button from the toolbar of the ContextEditor.
 */
@SuppressWarnings("EqualsAndHashcode")
class RemoveButtonTool extends ContextButtonTool {
    private final BendCollectionButtonTool bendCollectionButtonTool;

    /**
     * bendCollectionButtonTool supplies both tools that a press takes off the context bar.
     */
    public RemoveButtonTool(Editor editor, BendCollectionButtonTool bendCollectionButtonTool) {
        super("Remove", editor, true);
        this.bendCollectionButtonTool = bendCollectionButtonTool;
    }

    @Override
    public void onButtonPressed() {
        onButton();
    }

    /**
     * Clears the selection, removes the bendCollectionComboTool and 
     * its associated button from the toolbar of the ContextEditor.
     * @return false
     */
    @Override
    public boolean onButton() {
        SelectionManager selectionManager = getSelectionManager();

        // The selection is cleared before the tools are removed, so no bend stays selected
        // afterwards.
        selectionManager.clearSelection();

        UnBentViewCreationEditor partiallyBentViewEditor = getEditor();

        EditorContextBar contextBar = partiallyBentViewEditor.getContextBar();
        contextBar.removeContextTool(bendCollectionButtonTool);
        contextBar.removeContextTool(bendCollectionButtonTool.getBendCollectionComboTool());
        // Rechecked only after both removals, so the bar reflects the reduced set of tools.
        contextBar.checkContext();

        partiallyBentViewEditor.resetBendCollections();
        partiallyBentViewEditor.getCanvas().repaint();

        return false;
    }

    @Override
    public UnBentViewCreationEditor getEditor() {
        // Throws ClassCastException when the editor is not an UnBentViewCreationEditor. onButton
        // relies on this cast.
        return (UnBentViewCreationEditor) editor;
    }

    /**
     * Only used in UnBentViewCreationEditor.  Button is visible if the BendCollectionComboTool is not empty
     */
    @Override
    public void checkVisible() {
        // Both conditions must hold. An empty combo hides the button even inside an
        // UnBentViewCreationEditor.
        boolean visible = !bendCollectionButtonTool.getBendCollectionComboTool().isEmpty() && editor instanceof UnBentViewCreationEditor;
        getComponent().setVisible(visible);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
