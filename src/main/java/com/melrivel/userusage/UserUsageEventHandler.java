/*
 * Records how a user moves through the work-instruction UI by forwarding Swing events to the
 * singleton UserUsageSessionTracker. Button actions count a click under the component's name, and
 * sketch tools also become the current sketch mode. Mouse releases on the instruction table switch
 * the current instruction. Selection changes on editor and part tabbed panes switch the current
 * edit or part tab. Every call passes the source component so the tracker can find the session of
 * its outermost registered ancestor, and the tracker ignores events that have no such ancestor.
 */
package com.melrivel.userusage;

import com.melrivel.logger.Logger;
import com.melrivel.viewer.EventQueueProxy;
import com.melrivel.viewer2D.modular.editor.modes.tools.EditorSketchTool;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.entities.WITable;
import com.melrivel.workstations.instructions.EditorWITabbedPane;
import com.melrivel.workstations.instructions.PartWITabbedPane;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Only actionPerformed, mouseReleased and stateChanged record anything; the other listener methods
 * are empty.
 */
public class UserUsageEventHandler implements KeyListener, ActionListener,
		MouseListener, ChangeListener {

	@Override
	public void keyTyped(KeyEvent e) {
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() instanceof JComponent) {
			JComponent componentSource = (JComponent) e.getSource();

			// The component's name is the feature key, which the session counts under "Button"
			// plus that name; a component with a null name is not counted.
			UserUsageSessionTracker.getInstance().updateFeatureButtonClicks(componentSource,
					componentSource.getName());

			if (componentSource instanceof EditorSketchTool) {
				EditorSketchTool sketchTool = (EditorSketchTool) e.getSource();
				
				// Setting the mode closes the time on the previous sketch mode and starts timing
				// this tool's name.
				UserUsageSessionTracker.getInstance().setCurrentSketchMode(componentSource,
						sketchTool.getName());
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Clicks on other components are ignored, as are presses and clicks on the table; only the
		// release reads the table's selection.
		if (e.getSource() instanceof WITable) {

			WITable wITable = (WITable) e.getSource();
			updateTrackerForWIChange(wITable);
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void stateChanged(ChangeEvent e) {

		// Any exception while tracking is logged with the event and a stack trace and then
		// swallowed, so usage tracking does not propagate a failure to the Swing code that fired
		// the event.
		try {
			if (e.getSource() instanceof EditorWITabbedPane) {
				EditorWITabbedPane editorWITabbedPane = (EditorWITabbedPane) e
						.getSource();
				
				updateTrackerForEditorTabChange(editorWITabbedPane);
			}
			else if (e.getSource() instanceof PartWITabbedPane) {
				PartWITabbedPane partWITabbedPane = (PartWITabbedPane) e
						.getSource();
							
				updateTrackerForPartTabChange(partWITabbedPane);
				
				// need to also get initial value of current edit tab here when WI is selected
				WorkInstructionPanelViewer viewer = partWITabbedPane.getViewer();
				
				// When the displayed instruction has an editor, its pane's selected tab is also
				// counted as a click and restarts the edit-tab and sketch-mode timers.
				if (viewer.getDisplayedInstruction().hasEditorWorkInstruction()) {
					EditorWITabbedPane editorWITabbedPane2 = viewer.getDisplayedInstruction().getEditorWorkInstruction().getEditorWITabbedPane(viewer);
					updateTrackerForEditorTabChange(editorWITabbedPane2);
				}
			}
			
		} catch (Exception ex) {
			Logger.getInstance().addEntry("error", "Error writing event " + e.toString());
			EventQueueProxy.writeEventWithStacktraceToFile(ex, "Exception when trying to log user usage");
		}
	}

	private void updateTrackerForEditorTabChange(EditorWITabbedPane editorWITabbedPane) {
		// The selected tab's title is the feature name for both the click count and the edit-tab
		// timing.
		String newTabTitle = editorWITabbedPane.getTitleAt(editorWITabbedPane.getSelectedIndex());

		// update button click count and current edit tab
		UserUsageSessionTracker.getInstance().updateFeatureButtonClicks(editorWITabbedPane, newTabTitle);
		UserUsageSessionTracker.getInstance().setCurrentEditTab(editorWITabbedPane, newTabTitle);
		
		// set current sketch mode to "move" if change to editor
		if (newTabTitle.contains("Edit")) {
			UserUsageSessionTracker.getInstance().setCurrentSketchMode(editorWITabbedPane, "Move");
		}
		else {
			UserUsageSessionTracker.getInstance().setCurrentSketchMode(editorWITabbedPane, null);
		}
	}

	private void updateTrackerForPartTabChange(PartWITabbedPane partWITabbedPane) {
		// Unlike an editor tab change, a part tab change leaves the sketch mode unchanged.
		String newTabTitle = partWITabbedPane.getTitleAt(partWITabbedPane.getSelectedIndex());
		
		// update button click count and current part tab
		UserUsageSessionTracker.getInstance().updateFeatureButtonClicks(partWITabbedPane, newTabTitle);
		UserUsageSessionTracker.getInstance().setCurrentPartTab(partWITabbedPane, newTabTitle);
	}

	private void updateTrackerForWIChange(WITable wITable) {
		int selRow = wITable.getSelectedRow();
		int selCol = wITable.getSelectedColumn();

		// only want to track when the work instruction text is clicked, 0 is the index for the WI text column
		if (selCol == 0) {
			// update button click count and current instruction
			WorkInstructionPanelViewer viewer = wITable.getViewer();
			// The selected row indexes straight into the current part instruction's entries, so
			// table rows must line up with that list.
			WorkInstruction newInstruction = viewer.getCurrentPartInstruction().getEntries().get(selRow);
			String newInstructionName = newInstruction.toString();
			
			UserUsageSessionTracker.getInstance().updateFeatureButtonClicks(wITable, newInstructionName);
			UserUsageSessionTracker.getInstance().setCurrentInstruction(wITable, newInstructionName);
			
			if (newInstruction.hasEditorWorkInstruction()) {
				EditorWITabbedPane newEditorTabPane = newInstruction.getEditorWorkInstruction().getEditorWITabbedPane(viewer);
				// need to get initial edit tab when WI changes
				String newEditorTitle = newEditorTabPane.getTitleAt(newEditorTabPane.getSelectedIndex());
				// The edit tab is set here without counting a click or changing the sketch mode.
				UserUsageSessionTracker.getInstance().setCurrentEditTab(wITable, newEditorTitle);
			}
		}
	}

}
