/*
 * Saves selected items as new library entries. For each selected item, onButton copies it together
 * with its attachment. A plain cutout is first wrapped in a one-item group, and in a face editor
 * the face placement corrections are undone on the copy or group. The copy is then detached from
 * its parent and shown in an attribute dialog. Only if the dialog is confirmed is the copy added
 * to the parts library, after which the editor's cutout library menu is rebuilt.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Group;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.HelperDialogs;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.util.ArrayList;
import java.util.List;

public class AddToLibraryTool extends ContextButtonTool {

    public AddToLibraryTool(Editor editor) {
        this(editor, true);
    }

    public AddToLibraryTool(Editor editor, boolean autoUpdate) {
        super("Add To Library", editor, autoUpdate);
        this.getComponent().setToolTipText("Add Cutout Assembly to Library");
    }

    @Override
    public boolean onButton() {
        if (getSelectionManager().hasSelectedThing2Ds()) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                // The copy, not the selected item, goes to the library, so the drawing itself is
                // not altered.
                Thing2D copyOfItem = t.copyWithAttach2D();
                if (!copyOfItem.isAssembly()) {
                    copyOfItem = makeSingleCutoutIntoGroup(copyOfItem, t);
                } else if (editor instanceof FaceEditor) {
                    copyOfItem.undoPlacementInFaceCorrections();
                }
                // The library entry must not stay attached to the drawing's hierarchy.
                copyOfItem.removeFromParent();
                try {
                    if (HelperDialogs.editThing2DAttributesDlg(getComponent(), copyOfItem)) {
                        PartsManager.Instance().addItem(copyOfItem);
                        editor.getEditorMenuBar().refreshCutoutLibraryAndFastenersMenu();
                    }
                } catch (BadFormulaException ex) {
                    // A bad formula skips only this item; the loop continues with the rest of the
                    // selection.
                    Logger.getInstance().addEntry("minor", "AddToLibraryTool", "DoUpdateToSelectedObject", "bad formula in preference changes");
                }
            }

            // Returns false once the selection has been handled and true when nothing is selected.
            return false;
        }
        return true;
    }

    /**
     * Builds a group holding only the copy, under the original item's parent and using the
     * editor's current bottom-view flag, so that every library entry is an assembly.
     */
    private Thing2D makeSingleCutoutIntoGroup(Thing2D copyOfItem, Thing2D t) {
        List<Thing2D> ts = new ArrayList<>(1);
        ts.add(copyOfItem);
        boolean isShowingBottom = editor.showingBottom();
        Thing2D groupedObject = Group.groupThing2Ds(ts, t.getAttach2D().getParent(), isShowingBottom);
        if (editor instanceof FaceEditor) {
            groupedObject.undoPlacementInFaceCorrections();
        }
        copyOfItem = groupedObject;
        return copyOfItem;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // Adding to the library does not change the drawing, so the undo type is stationary.
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void checkVisible() {
        // assume not visible
        this.getComponent().setVisible(false);

        // should we be visible
        if (this.getSelectionManager().has1SelectedThing2D()) {
            // The button is shown only while has1SelectedThing2D holds.
            this.getComponent().setVisible(true);
        }
    }
}
