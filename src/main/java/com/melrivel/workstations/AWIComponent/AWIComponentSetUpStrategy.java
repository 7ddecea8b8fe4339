package com.melrivel.workstations.AWIComponent;

import com.melrivel.designerAPI.WorkInstructionsReturn;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.Component;
import java.io.File;

/**
 * Interface for a strategy for adding a WorkInstructionsViewer to a given
 * component.
 * 
 * 
 */
public interface AWIComponentSetUpStrategy {

	/**
	 * Receives the assembly, backUp, file, renderer and return object that the closing listener
	 * attached by the implementation works with.
	 */
	void addWindowClosingListenerToComponent(Assembly assembly,
			Assembly backUp, File file, Renderer3D renderer,
			WorkInstructionsReturn wIReturn);

	void addViewerToComponent(WorkInstructionPanelViewer viewer);

	void closeComponent();

	/**
	 * @return mainComponent
	 */
	Component getMainComponent();

}
