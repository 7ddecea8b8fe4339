/*
 * Lets the user copy the single selected interactive callout onto the views of other work
 * instructions, each copy set to that instruction's visibility. onButton shows a confirm dialog
 * listing the collected instructions. On OK it walks the panel's toggle items and calls
 * persistVisibility for each toggled one, or for every item when "Add All" is toggled. It reuses
 * the workInstructions list and currentInstruction inherited from VisibilityTool, so those must be
 * filled before the button is pressed. When something was persisted, every collected instruction
 * is cleared with clearAll.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.callout.Callout;
import com.melrivel.things.thing2d.callout.InteractiveCallout;
import com.melrivel.things.utils.ProgrammaticIDBuilder;
import com.melrivel.things.utils.ProgrammaticIDHelper;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.workstations.WorkInstruction;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class ViewThing3DVisibilityTool extends VisibilityTool {

    public ViewThing3DVisibilityTool(Editor editor) {
        super(editor);
    }

    @Override
    public boolean onButton() {
        // With no collected instructions the dialog is skipped and nothing changes.
        if (!workInstructions.isEmpty()) {
            // The cast inside getSelectedThing2D relies on checkVisible showing the button only
            // while the selection is an InteractiveCallout.
            Callout selectedCallout = getSelectedThing2D();
            ViewThing3DVisibilityScrollPane visScrollPane = new ViewThing3DVisibilityScrollPane(workInstructions, currentInstruction, selectedCallout);
            ViewThing3DEditor viewThing3DEditor = this.getEditor();
            ViewThing3D currentViewThing3D = viewThing3DEditor.getThing2DToDraw();
            int result = JOptionPane.showConfirmDialog(viewThing3DEditor, visScrollPane, "Persist Visibilities on " + currentViewThing3D.getDisplayName(), JOptionPane.OK_CANCEL_OPTION);
            if (result == JOptionPane.OK_OPTION) {
                ViewThing3DVisibilityPanel visPanel = visScrollPane.getVisibilityPanel();
                // The count is taken before persisting, so a change in the callout's own
                // visibility list also triggers the reset below.
                int numVisibilities = selectedCallout.getVisibilityList().getVisibilities().size();
                boolean persisted = false;
                List<VisibilityMenuItem> visMenuItems = visPanel.getVisibilityItems();
                for (VisibilityMenuItem visMenuItem : visMenuItems) {
                    if (!visMenuItem.getText().equals("Add All")) {
                        // The current instruction is skipped because the callout already sits on
                        // its view.
                        if (visMenuItem.isSelected() && !visMenuItem.getWorkInstruction().equals(currentInstruction)) {
                            persistVisibility(selectedCallout, visMenuItem);
                            persisted = true;
                        }
                    } else if (visMenuItem.isSelected()) {
                        // "Add All" persists to every listed instruction whatever their toggles,
                        // and the break ends the loop so later items are not handled again one by
                        // one.
                        addVisibilitiesToSelectedThing(selectedCallout, visMenuItems);
                        persisted = true;
                        break;
                    }
                }
                // Reset the work instructions when the visibilities changed
                if (persisted || numVisibilities != selectedCallout.getVisibilityList().getVisibilities().size()) {
                    for (WorkInstruction instruction : workInstructions) {
                        instruction.clearAll();
                    }
                }
                // Both paths return false.
                return false;
            }
        }
        return false;
    }

    /**
     * Does nothing when the item's instruction has no view or no visibility. The selected callout
     * itself is left unchanged; only the copy gets the new visibility and IDs.
     */
    private static void persistVisibility(Callout selectedCallout, VisibilityMenuItem visMenuItem) {
        //attaches a copy of the callout, set to this item's visibility, to the instruction's view
        WorkInstruction instruction = visMenuItem.getWorkInstruction();
        ViewThing3D viewThing3D = instruction.getViewThing3D();
        if (null != viewThing3D && null != visMenuItem.getVisibility()) {
            Callout selectedCopy = (Callout) selectedCallout.copyWithAttach2D();
            selectedCopy.getVisibilityList().setToVisibility(visMenuItem.getVisibility());
            // Prefixing the visibility sets the copy's ID apart from the original's; for example,
            // visibility text "V" and ID "C1" give "V, C1".
            selectedCopy.setID(visMenuItem.getVisibility() + ", " + selectedCopy.getID());
            // Rebuild the callout element IDs on the view's programmatic ID.
            String id = ProgrammaticIDBuilder.buildIDForThing2D(viewThing3D);
            // LinkedHashMap keeps the callout elements in their original order.
            Map<String, double[]> newCalloutElements = new LinkedHashMap<>();
            for (Map.Entry<String, double[]> entry : selectedCopy.getCalloutElements().entrySet()) {
                String postID = ProgrammaticIDHelper.getPostVisibilityID(entry.getKey());
                // Each key becomes the view ID, ", ", the visibility text, then the suffix
                // getPostVisibilityID keeps from the old key; for example, view ID "A", visibility
                // "V" and suffix "S" give "A, VS".
                newCalloutElements.put(id + ", " + visMenuItem.getVisibility().toString() + postID, entry.getValue());
            }
            selectedCopy.setCalloutElements(newCalloutElements);
            // Only the copy's attachment is added to the view.
            viewThing3D.addAttach2D(selectedCopy.getAttach2D());
        }
    }

    private InteractiveCallout getSelectedThing2D() {
        // Throws ClassCastException if the selection is not an InteractiveCallout.
        return (InteractiveCallout) getSelectionManager().getSelectedThing();
    }

    /**
     * Calls persistVisibility for every item except "Add All", toggled or not; items with no view
     * or no visibility are dropped inside persistVisibility.
     */
    private static void addVisibilitiesToSelectedThing(Callout selectedCallout, List<VisibilityMenuItem> visMenuItems) {
        for (VisibilityMenuItem visMenuItem : visMenuItems) {
            if (!visMenuItem.getText().equals("Add All")) {
                persistVisibility(selectedCallout, visMenuItem);
            }
        }
    }

    @Override
    public ViewThing3DEditor getEditor() {
        return (ViewThing3DEditor) this.editor;
    }

    @Override
    public void checkVisible() {
        // Shown only when has1SelectedThing2D holds and the selection is an InteractiveCallout,
        // which the cast in getSelectedThing2D depends on.
        getComponent().setVisible(getSelectionManager().has1SelectedThing2D() && getSelectionManager().getSelectedThing() instanceof InteractiveCallout);
    }
}
