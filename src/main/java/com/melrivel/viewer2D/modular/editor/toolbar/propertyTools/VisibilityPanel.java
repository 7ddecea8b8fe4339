/*
 * Vertical panel of VisibilityMenuItems: "Add All" first, then one item per work instruction other
 * than the current one. Items whose visibility the selected thing already has start out selected.
 * The panel listens to each of its items and keeps "Add All" exclusive: selecting it clears the
 * rest, and selecting any other item clears it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.viewer.utils.visibility.Visibility;
import com.melrivel.workstations.WorkInstruction;

import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

class VisibilityPanel extends JPanel implements VisibilityMenuItemStateChangedListener {

    private final List<VisibilityMenuItem> visMenuItems;

    public VisibilityPanel(List<WorkInstruction> workInstructions, WorkInstruction currentInstruction, List<Visibility> selectedThingVisibilities) {
        visMenuItems = new ArrayList<VisibilityMenuItem>();
        // Items are built before preselection because selectCurrentVisibilities walks
        // visMenuItems.
        fillMenu(workInstructions, currentInstruction);
        selectCurrentVisibilities(selectedThingVisibilities);
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    //create Add All Menu item, then Visibilities Menu items, and put all these together into the item list
    private void fillMenu(List<WorkInstruction> workInstructions, WorkInstruction currentInstruction) {
        VisibilityMenuItem addAllItem = new VisibilityMenuItem(null);
        // The label is set after construction; isAddAllMenuItem and both tools find this item by
        // this text.
        addAllItem.setText("Add All");
        addItemToMenu(addAllItem);
        for (WorkInstruction workInstruction : workInstructions) {
            if (!workInstruction.equals(currentInstruction)) {
                addItemToMenu(new VisibilityMenuItem(workInstruction));
            }
        }
    }

    private void addItemToMenu(VisibilityMenuItem menuItem) {
        this.add(menuItem);
        // The listener is attached before preselection, so preselecting also runs
        // onItemStateChanged, which only clears the still unselected Add All item.
        menuItem.addVisibilityMenuItemStateChangedListener(this);
        visMenuItems.add(menuItem);
    }

    private void selectCurrentVisibilities(List<Visibility> selectedThingVisibilities) {
        for (VisibilityMenuItem menuItem : visMenuItems) {
            for (Visibility visibility : selectedThingVisibilities) {
                // Add All's visibility is null, so it never matches and starts unselected; the
                // break stops at the first match.
                if (visibility.equals(menuItem.getVisibility())) {
                    menuItem.setSelected(true);
                    break;
                }
            }
        }
    }

    public List<VisibilityMenuItem> getVisibilityItems() {
        return visMenuItems;
    }

    @Override
    public void onItemStateChanged(VisibilityMenuItem currentItem) {
        // Deselections are ignored, which stops the clearing below from cascading: each
        // setSelected(false) fires again but falls through here.
        if (currentItem.isSelected()) {
            if (currentItem.getText().equals("Add All")) {
                deselectAllVisibilities(currentItem);
            } else {
                deselectAddAllItem();
            }
        }
    }

    private void deselectAllVisibilities(VisibilityMenuItem addAllItem) {
        for (VisibilityMenuItem visMenuItem : visMenuItems) {
            if (!visMenuItem.equals(addAllItem)) {
                visMenuItem.setSelected(false);
            }
        }
    }

    private void deselectAddAllItem() {
        for (VisibilityMenuItem visMenuItem : visMenuItems) {
            if (visMenuItem.getText().equals("Add All")) {
                visMenuItem.setSelected(false);
                // Only one Add All item exists, so the search stops at it.
                return;
            }
        }
    }

}
