/*
 * Tabbed pane of part instructions that switches its viewer to the part whose tab is selected. Its
 * change handler schedules onPartInstructonTabChangedAction. That action clears the displayed
 * part's callout visibilities, moves to the new part at its first step, and refreshes the table,
 * job info and symmetry check.
 */
package com.melrivel.workstations.instructions;

import com.melrivel.userusage.UserUsageEventHandler;

import javax.swing.JTabbedPane;

public class PartWITabbedPane extends JTabbedPane {

    protected WorkInstructionPanelViewer viewer;
    /**
     * Updated only at the end of the tab-change action, so getDisplayedTitle keeps the previous
     * title until that action has run.
     */
    protected int currentDisplayedTabIndex = 0;

    public PartWITabbedPane() {
        super();
        this.addChangeListener(new UserUsageEventHandler());
        this.addChangeListener(new PartTabChangeHandler());
    }

    public PartWITabbedPane(WorkInstructionPanelViewer viewer) {
        this();
        this.viewer = viewer;
    }

    public String getDisplayedTitle() {
        return getTitleAt(currentDisplayedTabIndex);
    }

    public WorkInstructionPanelViewer getViewer() {
        return viewer;
    }

    public void onPartInstructonTabChangedAction() {
        // Runs before setPartInstructionIndex, so it clears the callouts of the part being left.
        viewer.getCurrentPartInstruction().getWIPart().getCallout3DMediator().clearAllSolidsVisibilities();
        viewer.setPartInstructionIndex(getSelectedIndex());
        viewer.setDisplayIndex(0);
        viewer.getWITable().updateInstructions(viewer.getCurrentPartInstruction());
        viewer.populateJobInfo();
        viewer.checkCurrentPartSymmetry();
        currentDisplayedTabIndex = getSelectedIndex();
    }
}
