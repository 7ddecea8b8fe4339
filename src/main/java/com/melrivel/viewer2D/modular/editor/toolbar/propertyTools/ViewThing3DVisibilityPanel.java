/*
 * Vertical list of visibility menu items for a thing's visibility list. An "Add All" item comes
 * first, followed by one item for each other work instruction whose view point matches the current
 * one. Items matching the thing's existing visibilities start checked. The panel listens to every
 * item and keeps "Add All" exclusive: checking it unchecks the others, and checking any other item
 * unchecks it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.logger.Logger;
import com.melrivel.things.viewThing3Ds.ViewPtVisibility;
import com.melrivel.things.viewThing3Ds.ViewThing3D;
import com.melrivel.viewer.rendering.camera.ViewPoint;
import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.workstations.WorkInstruction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

class ViewThing3DVisibilityPanel extends JPanel implements VisibilityMenuItemStateChangedListener {
    
    /**
     * Holds every item added to the panel, in display order, with "Add All" first.
     */
    private final List<VisibilityMenuItem> visMenuItems;
    
    public ViewThing3DVisibilityPanel(List<WorkInstruction> workInstructions, WorkInstruction currentInstruction, List<Visibility> selectedThingVisibilities) {
        this.visMenuItems = new ArrayList<>();

        fillMenu(workInstructions, currentInstruction);
        selectCurrentVisibilities(selectedThingVisibilities);

        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }
    
    private void fillMenu(List<WorkInstruction> workInstructions, WorkInstruction currentInstruction) {
        // Built with a null instruction and told apart from the other items only by its "Add All"
        // text, which the state handlers compare against.
        final VisibilityMenuItem addAllItem = new VisibilityMenuItem(null);
        addAllItem.setText("Add All");
        addItemToMenu(addAllItem);

        // Used only to get the current instruction's visibility for the view point lookup, and
        // never added to the panel.
        VisibilityMenuItem currentItem = new VisibilityMenuItem(currentInstruction);
        ViewPoint currentViewPt = null;
        if (null != currentInstruction) {
            ViewThing3D currentViewThing3D = currentInstruction.getViewThing3D();
            Visibility currentVisibility = currentItem.getVisibility();
            ViewPtVisibility currentViewPtVisibility = currentViewThing3D.getViewPtVisibilityBy(currentVisibility);
            currentViewPt = currentViewPtVisibility == null ? null : currentViewPtVisibility.getViewPt();
        } else {
            Logger.getInstance().addEntry("error", "No current instruction set, so incorrect instructions can be persisted to");
        }

        for (WorkInstruction workInstruction : workInstructions) {
            // The current instruction gets no item of its own.
            if (!workInstruction.equals(currentInstruction)) {
                VisibilityMenuItem item = new VisibilityMenuItem(workInstruction);

                ViewThing3D viewThing3D = workInstruction.getViewThing3D();
                Visibility visibility = item.getVisibility();
                ViewPtVisibility viewPtVisibility = viewThing3D == null ? null : viewThing3D.getViewPtVisibilityBy(visibility);
                ViewPoint viewPt = viewPtVisibility == null ? null : viewPtVisibility.getViewPt();

                // Skip instructions whose view point differs from the current one
                if (viewPt == null || currentViewPt == null || currentViewPt.equals(viewPt)) {
                    // Instructions with no view point are still listed, and when the current view
                    // point is unknown, as with no current instruction, every other instruction is
                    // listed too.
                    addItemToMenu(item);
                }
            }
        }
    }

    private void addItemToMenu(VisibilityMenuItem menuItem) {
        this.add(menuItem);
        menuItem.addVisibilityMenuItemStateChangedListener(this);
        this.visMenuItems.add(menuItem);
    }
    
    private void selectCurrentVisibilities(List<Visibility> selectedThingVisibilities) {
        for (VisibilityMenuItem menuItem : this.visMenuItems) {
            for (Visibility v : selectedThingVisibilities) {
                // An item is checked when its visibility equals any of the thing's visibilities,
                // and the break stops the scan at the first match.
                if (v.equals(menuItem.getVisibility())) {
                    menuItem.setSelected(true);
                    break;
                }
            }
        }
    }

    public List<VisibilityMenuItem> getVisibilityItems() {
        // Returns the panel's own list rather than a copy, so callers see the items and their
        // checked states as they are.
        return this.visMenuItems;
    }

    @Override
    public void onItemStateChanged(VisibilityMenuItem currentItem) {
        if (currentItem.isSelected()) {
            // Unchecking any item falls through untouched, so clearing "Add All" leaves the other
            // items unchecked.
            if (currentItem.getText().equals("Add All")) {
                deselectAllVisibilities(currentItem);
            } else {
                deselectAddAllItem();
            }
        }
    }

    private void deselectAllVisibilities(VisibilityMenuItem addAllItem) {
        for (VisibilityMenuItem visMenuItem : this.visMenuItems) {
            if (!visMenuItem.equals(addAllItem)) {
                visMenuItem.setSelected(false);
            }
        }
    }

    private void deselectAddAllItem() {
        for (VisibilityMenuItem visMenuItem : this.visMenuItems) {
            if (visMenuItem.getText().equals("Add All")) {
                visMenuItem.setSelected(false);
                break;
            }
        }
    }
}
