/*
 * Toolbar button that matches the selected Thing2D's visibilities to the choices made in a dialog
 * of work instructions. Callers register instructions with addWorkInstruction and the active one
 * with setCurrentInstruction. onButton then shows a VisibilityScrollPane and, on OK, adds the
 * visibility of each toggled instruction and removes that of each untoggled one. The same edits
 * are mirrored onto the matching thing in the editor's model when that is a different object. If
 * the visibility count changed, every registered instruction is cleared.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designerAPI.ThingExplorer;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;
import com.melrivel.workstations.WorkInstruction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class VisibilityTool extends ContextButtonTool {
    protected final List<WorkInstruction> workInstructions;
    protected WorkInstruction currentInstruction;
    
    public VisibilityTool(Editor editor) {
        super("Persist Visibility", editor, true);
        workInstructions = new ArrayList<WorkInstruction>();
    }
    
    public void addWorkInstruction(WorkInstruction workInstruction) {
        // Null is ignored, so the dialog never gets an instruction item built from null.
        if (workInstruction != null) {
            workInstructions.add(workInstruction);
        }
    }

    @Override
    public boolean onButton() {
        if (!workInstructions.isEmpty()) {
            Thing2D selectedThing = getSelectionManager().getSelectedThing();
            VisibilityScrollPane visScrollPane = new VisibilityScrollPane(workInstructions,currentInstruction,selectedThing);
            int result = JOptionPane.showConfirmDialog(editor, visScrollPane, "Persist Visibilities on " + editor.getThing2DToDraw().getDisplayName(), JOptionPane.OK_CANCEL_OPTION);
            if (result == JOptionPane.OK_OPTION) {
                VisibilityPanel visPanel = visScrollPane.getVisibilityPanel();
                int numVisibilities = selectedThing.getVisibilityList().getVisibilities().size();
                // Finds the model's thing by root ID and class; null, or the same object, means
                // there is nothing extra to mirror to.
                Thing2D thingInModel = ThingExplorer.findThing2DWithRootID(editor.getThingToDraw(), selectedThing.getRootID(), selectedThing.getClass());
                java.util.List<VisibilityMenuItem> visMenuItems = visPanel.getVisibilityItems();
                for (VisibilityMenuItem visMenuItem : visMenuItems) {
                    if (!visMenuItem.getText().equals("Add All")) {
                        // Toggled items for instructions other than the current one add their
                        // visibility.
                        if (visMenuItem.isSelected() && !visMenuItem.getWorkInstruction().equals(currentInstruction)) {
                            //adds this instruction's visibility to selectedThing
                            selectedThing.addVisibility(visMenuItem.getVisibility());
                            if (thingInModel != null && !thingInModel.equals(selectedThing)) {
                                thingInModel.addVisibility(visMenuItem.getVisibility());
                            }
                        } else {
                            // Untoggled items lose their visibility, and so does any toggled item
                            // for the current instruction; the panel omits the current
                            // instruction, so only untoggled items reach this branch.
                            selectedThing.removeVisibility(visMenuItem.getVisibility());
                            if (thingInModel != null && !thingInModel.equals(selectedThing)) {
                                thingInModel.removeVisibility(visMenuItem.getVisibility());
                            }
                        }
                    } else {
                        // Add All is first in VisibilityPanel's list, so when it is toggled the
                        // break fires on the first pass, before any add or remove runs.
                        if (visMenuItem.isSelected()) {
                            addVisibilitiesToSelectedThing(selectedThing, thingInModel, visMenuItems);
                            break;
                        }
                    }
                }
                // Reset the work instructions when the visibilities changed
                if (numVisibilities != selectedThing.getVisibilityList().getVisibilities().size()) {
                    for (WorkInstruction instruction : workInstructions) {
                        instruction.clearAll();
                    }
                }
                return false;
            }
        }
        return false;
    }

    @Override
    protected void storeUndosOnButtonPressed() {
        // Saves the editor's root so the change this button makes can be undone.
        editor.storeRootForUndo();
    }

    /**
     * Adds quietly for every item, then recomputes each thing's ID once from the full visibility
     * set rather than after each add.
     */
    private static void addVisibilitiesToSelectedThing(Thing2D selectedThing, Thing2D thingInModel, List<VisibilityMenuItem> visMenuItems) {
        for (VisibilityMenuItem visMenuItem : visMenuItems) {
            selectedThing.addVisibilityQuietly(visMenuItem.getVisibility());
            if (null != thingInModel && !thingInModel.equals(selectedThing)) {
                thingInModel.addVisibilityQuietly(visMenuItem.getVisibility());
            }
        }
        selectedThing.recalcIDFromVisibility();
        if (null != thingInModel && !thingInModel.equals(selectedThing)) {
            thingInModel.recalcIDFromVisibility();
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public void checkVisible() {
        // Shown whenever has1SelectedThing2D holds; the ViewThing3D subclass also requires an
        // InteractiveCallout.
        this.getComponent().setVisible(getSelectionManager().has1SelectedThing2D());
    }
    
    public void setCurrentInstruction(WorkInstruction currentInstruction) {
        this.currentInstruction = currentInstruction;
    }
}
