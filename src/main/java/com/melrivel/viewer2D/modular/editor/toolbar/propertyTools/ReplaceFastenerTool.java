/*
 * Swaps PEM and screw fasteners for a PEM chosen in a modal dialog. onButton records undo entries
 * first, then opens the dialog and builds the replacement PEMs. It then installs them, together
 * with any kept non-fasteners, as the new selection. onRefreshTool keeps the button label in step
 * with the part numbers involved, and checkVisible shows the button only while a fastener is
 * selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.MetalInfo;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.PEM;
import com.melrivel.things.thing2d.Screw;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.dialogs.PEMsDlg;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Button that swaps fasteners for a PEM picked in a dialog: every selected PEM or screw, or, when
 * opened as a popup with nothing selected, the fastener under the mouse.
 */
public class ReplaceFastenerTool extends ContextButtonTool implements Viewer2DParent {
    public ReplaceFastenerTool(Editor editor, boolean autoUpdate, String partNum) {
        // The starting label is replaced whenever onRefreshTool runs, which rebuilds it from the
        // fasteners in play.
        super("Replace " + partNum, editor, autoUpdate);
    }
    
    @Override
    public boolean onButton() {
        // Undo state is captured before the dialog opens: the root snapshot, then one entry for
        // each affected thing and one for its attachment, each tagged ADDED by getUndoActionType.
        editor.clearHeldItem();
        
        editor.storeRootForUndo();
        UndoItem.UNDO_ACTION_TYPE undoType = this.getUndoActionType();
        
        // The selection takes priority over the thing under the mouse, the same priority the
        // replacement branch uses below, so the undo entries cover the things that may be
        // replaced.
        if (getSelectionManager().hasSelectedThing2Ds()) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                editor.addUndo(t, undoType);
                editor.addUndo(t.getAttach2D(), undoType);
            }
        } else {
            if (underMouse != null) {
                editor.addUndo(underMouse.getThing2DOfInterest(), undoType);
                editor.addUndo(underMouse.getThing2DOfInterest().getAttach2D(), undoType);
            }
        }
        
        // Nothing is replaced unless the editor has a root drawing, since that root is the target
        // that copyTo attaches new PEMs to.
        if (editor.getThing2DToDraw() != null) {
            MetalInfo metal = null;
            // With no face open the dialog is given null metal.
            if (editor.getFace() != null) {
                metal = editor.getFace().getMetal();
            }
            PEMsDlg dlg = new PEMsDlg(metal, false);
            PEM p = dlg.showModal();
            // A null result means the dialog closed without a choice, and the selection is then
            // left untouched.
            if (p != null) {
                List<Selectable2D> newSelectedObjects = new ArrayList<>();
                
                if (getSelectionManager().hasSelectedThing2Ds()) {
                    for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                        // Only PEMs and screws are swapped here; any other selected thing is
                        // carried into the new selection unchanged.
                        if (isFastener(t)) {
                            // Each replaced fastener gets its own copy of the chosen PEM.
                            PEM newPEM = p.copy();
                            // The old fastener's attachment is copied onto the new PEM under the
                            // root before the old fastener is detached from its parent, so the new
                            // PEM takes its place.
                            t.getAttach2D().copyTo(editor.getThing2DToDraw(), newPEM);
                            newSelectedObjects.add(newPEM);
                            t.removeFromParent();
                        } else {
                            newSelectedObjects.add(t);
                        }
                    }
                } else {
                    // Only a popup with an empty selection reaches the mouse case; a toolbar press
                    // with nothing selected replaces nothing and just installs an empty selection.
                    if (!NotPopupMenu) {
                        if (underMouse != null && isFastener(underMouse)) {
                            PEM newPEM = p.copy();
                            // Unlike the selection branch, the attachment is set straight on the
                            // new PEM here instead of going through copyTo with the root.
                            newPEM.setAttach2D(((Thing2D)underMouse).getAttach2D());
                            newSelectedObjects.add(newPEM);
                            ((Thing2D)underMouse).removeFromParent();
                        }
                    }
                }
                
                // Clearing first leaves the new PEMs and the kept non-fasteners as the whole
                // selection, so removed fasteners drop out of it.
                getSelectionManager().clearSelectionQuietly();
                getSelectionManager().setSelectedObjects(newSelectedObjects);
                
                // Every path returns false, whether or not anything was replaced.
                return false;
            }
        }
        
        return false;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.ADDED;
    }

    private boolean isFastener(Selectable2D selectable2D) {
        // A null argument yields false, which onRefreshTool relies on when nothing is under the
        // mouse.
        return selectable2D instanceof PEM || selectable2D instanceof Screw;
    }

    @Override
    public void onEdited(Thing t) {
        // Edits reported through this parent only trigger a repaint of the editor.
        editor.repaint();
    }

    @Override
    public void onCloseNoEdit(Thing t) {
    }

    @Override
    public void onDispose(Thing t) {
    }

    @Override
    public Window getParentAwtWindow() {
        return editor.getParentAWTWindow();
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
    public void setPartViewerVisible(boolean showViewer) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void onRefreshTool() {
        String fastenerPartNumber = "";
        
        if (NotPopupMenu) {
            if (getSelectionManager().hasSelectedThing2Ds()) {
                for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                    if (isFastener(t)) {
                        // Mixed part numbers are shown as "..."
                        if (fastenerPartNumber.isEmpty() || fastenerPartNumber.equals(t.getPartnumber())) {
                            // Worked case: fasteners with part numbers A, A, B leave A after the
                            // first two and "..." after the third; once "..." is set it stays,
                            // since no later part number equals it.
                            fastenerPartNumber = t.getPartnumber();
                        } else {
                            fastenerPartNumber = "...";
                        }
                    }
                }
            }
        } else {
            // Casting a null underMouse is allowed and isFastener then returns false, so an empty
            // spot leaves no part number after "Replace ".
            if (isFastener((Thing2D)this.underMouse)) {
                fastenerPartNumber = ((Thing2D)this.underMouse).getPartnumber();
            }
        }
        
        changeLabel("Replace " + fastenerPartNumber);
    }
    
    @Override
    public void checkVisible() {
        // A single selected fastener shows the button at once; otherwise any fastener among the
        // selected Thing2Ds shows it, and an empty selection or one without fasteners hides it.
        if (getSelectionManager().getSelectedThing() != null && isFastener(getSelectionManager().getSelectedThing())) {
            getComponent().setVisible(true);
        } else if (!getSelectionManager().getSelectedThing2Ds().isEmpty()) {
            getComponent().setVisible(false);
            for (Thing2D t2d : getSelectionManager().getSelectedThing2Ds()) {
                if (isFastener(t2d)) {
                    getComponent().setVisible(true);
                    break;
                }
            }
        } else {
            getComponent().setVisible(false);
        }
    }
}
