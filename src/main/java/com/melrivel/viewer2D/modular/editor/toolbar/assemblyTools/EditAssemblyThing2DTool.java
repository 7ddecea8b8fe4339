/*
 * Opens a separate editor dialog for the single selected assembly and acts as that dialog's parent
 * through Viewer2DParent. onButton builds the dialog through EditorFactory, matches its bottom
 * view to this editor's view, clears the held item and stores an undo entry before showing the
 * dialog. The dialog's callbacks then come back here: onEdited reselects the edited item and
 * repaints, and onDispose runs the design check for moved or altered problems. The button is
 * hidden in a cutout editor.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorDialog;
import com.melrivel.viewer2D.modular.editor.builders.EditorFactory;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.Window;
import java.util.Set;

public class EditAssemblyThing2DTool extends ContextButtonTool implements Viewer2DParent {

    //~ Constructors -----------------------------------------------------------
    public EditAssemblyThing2DTool(Editor editor) {
        this(editor, true);
    }

    public EditAssemblyThing2DTool(Editor editor, boolean autoUpdate) {
        super("Edit", editor, autoUpdate);
    }

    @Override
    public void onButtonPressed() {
        // Routes the press straight to onButton, discarding its result.
        onButton();
    }

    @Override
    public boolean onButton() {
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D thingToEdit = getSelectionManager().getSelectedThing();
            EditorDialog assemblyThing2DEditor = EditorFactory.createAssemblyThing2DEditorDialog(this, thingToEdit);
            // The sub-editor shows the same side as this editor.
            assemblyThing2DEditor.getEditor().setShowingBottom(editor.showingBottom());
            editor.clearHeldItem();
            // The undo entry is stored before the dialog opens, so the state from before any edits
            // is kept.
            editor.storeUndo(thingToEdit, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
            assemblyThing2DEditor.showAndRaise();
            // The repaint and tool refresh run after showAndRaise returns.
            editor.repaint();
            editor.refreshTools();
            return false;
        }
        // Returns false after opening the editor and true when there is not exactly one selected
        // item.
        return true;
    }

    @Override
    public void onEdited(Thing t) {
        if (t instanceof Thing2D) {
            Thing2D thingEdited = (Thing2D) t;
            // Reselecting the edited item lets selection listeners see its new state.
            getSelectionManager().setSelectedObject(thingEdited);
            editor.repaint();
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // The undo entry is stored directly in onButton as a modification, so the tool's own undo
        // type is stationary.
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void onCloseNoEdit(Thing t) {
        //do nothing
    }

    @Override
    public void onDispose(Thing t) {
        if (t instanceof Thing2D) {
            // When the dialog closes, the edited item is checked against the editor for problems
            // caused by being moved or altered.
            Thing2DDesignChecker.checkOneThing2DForMovedOrAlteredProblems(editor, (Thing2D) t);
        }
    }

    @Override
    public void setPartViewerVisible(boolean showViewer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(Thing t) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onSelected(Face face, Set<Thing2D> thingsToHighlight) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void checkVisible() {
        // In a cutout editor the button always stays hidden, whatever is selected.
        if (this.editor instanceof CutoutEditor) {
            // assume not visible
            this.getComponent().setVisible(false);
        } else {
            // assume not visible
            this.getComponent().setVisible(false);

            // should we be visible
            if (this.getSelectionManager().has1SelectedThing2D()
                    && getSelectionManager().getSelectedThing().isAssembly()) {
                this.getComponent().setVisible(true);
            }
        }
    }

    @Override
    public Window getParentAwtWindow() {
        // Supplies the editor's own window to the dialog machinery that uses this parent.
        return this.editor.getParentAWTWindow();
    }
}
