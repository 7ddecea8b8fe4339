/*
 * Prints work instructions: for externally created instructions it only notifies the return
 * object, otherwise it builds a PDF from the viewer and opens it.
 */
package com.melrivel.workstations.AWIComponent.listeners;

import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.designerAPI.WorkInstructionsReturn;
import com.melrivel.io.FileHelpers;
import com.melrivel.logger.Logger;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.io.File;

public class AWIPrintedListener {
	private final WorkInstructionPanelViewer viewer;
	private final WorkInstructionsReturn wIReturn;

	public AWIPrintedListener(WorkInstructionsReturn wIReturn,
			WorkInstructionPanelViewer viewer) {
		this.wIReturn = wIReturn;
		this.viewer = viewer;
	}

	/**
	 * No PDF is opened when generatePDF returns null, but the log entry is written either way.
	 */
	public void onInstructionsPrinted(boolean externalCreation) {
		if (externalCreation) {
			this.wIReturn.onInstructionsPrinted();
		} else {
			File pdfFile = WorkInstructionsFactory.generatePDF(this.viewer);
			Logger.getInstance().addEntry("silly",
					"Printing work instructions");
			if (pdfFile != null) {
				FileHelpers.openPDFFileInViewer(pdfFile, true);
			}
		}
	}
}
