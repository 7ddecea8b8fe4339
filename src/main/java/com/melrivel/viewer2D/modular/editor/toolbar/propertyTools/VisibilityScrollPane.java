/*
 * Wraps a VisibilityPanel, built from the selected thing's current visibilities, in a 500 by 300
 * scroll pane whose scrollbars appear only when needed. selectedThing must be non-null because its
 * visibility list is read here. getVisibilityPanel lets callers read the toggles after the dialog
 * closes.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.workstations.WorkInstruction;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JScrollPane;

class VisibilityScrollPane extends JScrollPane {

    private final VisibilityPanel panel;

    public VisibilityScrollPane(List<WorkInstruction> workInstructions, WorkInstruction currentInstruction, Thing2D selectedThing) {
        panel = new VisibilityPanel(workInstructions, currentInstruction, selectedThing.getVisibilityList().getVisibilities());
        this.setPreferredSize(new Dimension(500, 300));
        this.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
        this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.setVisible(true);
        this.getViewport().add(panel);
    }

    public VisibilityPanel getVisibilityPanel() {
        return panel;
    }
}
