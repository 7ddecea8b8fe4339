/*
 * Defines the steps AWIComponentDirector calls to assemble an AWIComponent: create the wrapper for
 * a viewer, build the Swing container around it, then optionally supply listeners.
 */
package com.melrivel.workstations.AWIComponent.builders;

import com.melrivel.workstations.AWIComponent.AWIComponent;
import com.melrivel.workstations.AWIComponent.listeners.AWIChangedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWIPrintedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWISavedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWIWindowListener;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.Component;

public abstract class AWIComponentBuilder {

	
	public AWIComponentBuilder() {
	}

	public abstract AWIComponent makeEmptyAWIComponent(
			WorkInstructionPanelViewer viewer);

	/**
	 * May return null, in which case the director leaves the wrapper without a component.
	 */
	public abstract Component buildAWTComponent(AWIComponent aWIComponent);

	/**
	 * Each listener hook returns null by default, which tells the director to attach nothing;
	 * subclasses override only the hooks they need.
	 */
	public AWIWindowListener buildWindowClosingListener(
			AWIComponent aWIComponent) {
		return null;
	}

	public AWISavedListener buildInstructionsSavedListener(
			AWIComponent aWIComponent) {
		return null;
	}

	public AWIChangedListener buildInstructionsChangedListener(
			AWIComponent aWIComponent) {
		return null;
	}

	public AWIPrintedListener buildInstructionsPrintedListener(
			AWIComponent aWIComponent) {
		return null;
	}


}
