package com.melrivel.workstations.instructions;

import java.awt.EventQueue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens on PartWITabbedPane and switches the viewer to the part whose tab was selected.
 */
class PartTabChangeHandler implements ChangeListener {

    @Override
    public void stateChanged(ChangeEvent e) {
        // ignore events not from PartWITabbedPane
        if (!(e.getSource() instanceof PartWITabbedPane)) {
            return;
        }

        final PartWITabbedPane partWITabbedPane = (PartWITabbedPane) e.getSource();
        final WorkInstructionPanelViewer viewer = partWITabbedPane.getViewer();

        // index of the part instruction currently displayed
        int currentlyDisplayedIndex = viewer.getInstructions().indexOf(viewer.getCurrentPartInstruction());
        int newTabSelectedIndex = partWITabbedPane.getSelectedIndex();


        // only switch when the selected tab differs from the displayed instruction
        if (currentlyDisplayedIndex != newTabSelectedIndex) {
            // The switch is deferred to a later event so the tab pane finishes handling its own
            // selection change first.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    partWITabbedPane.onPartInstructonTabChangedAction();
                }
            });
        }
    }
}
