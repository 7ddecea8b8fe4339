/*
 * Scrolling wrapper with a preferred size of 500 by 300 around a ViewThing3DVisibilityPanel built
 * from the work instructions and the selected thing's visibility list. Scroll bars appear only
 * when needed. getVisibilityPanel exposes the inner panel so callers can read which items are
 * checked.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.workstations.WorkInstruction;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JScrollPane;

class ViewThing3DVisibilityScrollPane extends JScrollPane {

    private final ViewThing3DVisibilityPanel panel;
    
    public ViewThing3DVisibilityScrollPane(List<WorkInstruction> workInstructions, WorkInstruction currentInstruction, Thing2D selectedThing) {
        super();

        // selectedThing must be non-null, since its visibility list is read here.
        this.panel = new ViewThing3DVisibilityPanel(workInstructions, currentInstruction, selectedThing.getVisibilityList().getVisibilities());

        this.setPreferredSize(new Dimension(500, 300));
        this.setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_AS_NEEDED);
        this.setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_AS_NEEDED);
        this.setVisible(true);
        this.getViewport().add(this.panel);
    }
    
    public ViewThing3DVisibilityPanel getVisibilityPanel() {
        return this.panel;
    }
}
