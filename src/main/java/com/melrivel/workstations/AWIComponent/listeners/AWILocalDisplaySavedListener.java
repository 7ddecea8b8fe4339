/*
 * Saves the local display's work instructions by handing the viewer's current instruction list,
 * the main assembly and the save file to WorkInstructionsFactory, then notifies the return object.
 */
package com.melrivel.workstations.AWIComponent.listeners;

import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.designerAPI.WorkInstructionsReturn;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.workstations.AWIComponent.AWIComponent;
import com.melrivel.workstations.PartWorkInstruction;

import java.io.File;
import java.util.List;

public class AWILocalDisplaySavedListener implements AWISavedListener {
	private final AWIComponent aWIComponent;
	private final Assembly mainAssembly;
	private final File saveFile;
	private final Renderer3D renderer;
	private final WorkInstructionsReturn wIReturn;

	public AWILocalDisplaySavedListener(AWIComponent aWIComponent,
			Assembly mainAssembly, File saveFile, Renderer3D renderer,
			WorkInstructionsReturn wIReturn) {
		this.aWIComponent = aWIComponent;
		this.mainAssembly = mainAssembly;
		this.saveFile = saveFile;
		this.renderer = renderer;
		this.wIReturn = wIReturn;
	}

	@Override
	public void onInstructionSaved() {
		// The list is read from the viewer at save time, so each save uses its current
		// instructions; the return object is notified only after the factory call returns.
		List<PartWorkInstruction> instructions = this.aWIComponent.getViewer()
				.getInstructions();
		WorkInstructionsFactory.onInstructionsSaved(this.wIReturn,
				instructions, this.mainAssembly, this.saveFile);
		this.wIReturn.onInstructionsSaved();
	}
}
