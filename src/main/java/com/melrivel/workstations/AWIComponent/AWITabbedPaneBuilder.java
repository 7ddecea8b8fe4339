/*
 * Pairs an AWITabbedPaneComponent with a new, empty JTabbedPane; it overrides none of the listener
 * hooks, so the director attaches no window, saved, changed or printed listener.
 */
package com.melrivel.workstations.AWIComponent;

import com.melrivel.workstations.AWIComponent.builders.AWIComponentBuilder;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import javax.swing.JTabbedPane;

public class AWITabbedPaneBuilder extends AWIComponentBuilder {

    public AWITabbedPaneBuilder() {
    }

    @Override
    public AWITabbedPaneComponent makeEmptyAWIComponent(WorkInstructionPanelViewer viewer) {
       return new AWITabbedPaneComponent(viewer);
    }

    @Override
    public JTabbedPane buildAWTComponent(AWIComponent aWIComponent) {
        return new JTabbedPane();
    }
    
}
