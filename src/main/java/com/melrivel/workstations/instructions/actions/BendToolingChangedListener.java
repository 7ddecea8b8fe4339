/*
 * Passes a part's bend tooling change on to the panel viewer. Three of the checked exceptions it
 * can throw are turned into a user dialog or a log entry.
 */
package com.melrivel.workstations.instructions.actions;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.BadScrewFinishAndTypeException;
import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.Part;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

public class BendToolingChangedListener {

	protected WorkInstructionPanelViewer panelViewer;

	public BendToolingChangedListener(WorkInstructionPanelViewer panelViewer) {
		this.panelViewer = panelViewer;
	}

	public WorkInstructionPanelViewer getPanelViewer() {
		return panelViewer;
	}

	public void setPanelViewer(WorkInstructionPanelViewer panelViewer) {
		this.panelViewer = panelViewer;
	}

	public void onToolingChanged(Part partToUpdate, boolean deepToolingChange) {
		// A null viewer means the panel is not built yet, so the change is logged as minor and
		// dropped; setPanelViewer must be called before later changes can reach a viewer.
		if (panelViewer == null) {
			// must be not built yet so just skip
			Logger.getInstance().addEntry("minor", "panel not built yet");
		} else {
			try {
				panelViewer.onBendToolingChanged(partToUpdate, deepToolingChange);
			} catch (BadScrewFinishAndTypeException ex) {
				DialogHelper.showMessageDialog(panelViewer.getParentAwtWindow(),
					  "Could not change part viewer due to a bad screw finish and type. Please send file and debug log to help@support.example");
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("error", ex.getMessage());
			}catch (InvalidFinishException ex){
				Logger.getInstance().addEntry("error", ex.getMessage());
			}
		}
	}
	
}
