/*
 * Assembles an AWIComponent from a builder in a fixed order: first the wrapper, then its Swing
 * container, then a window listener on the wrapper, then saved, changed and printed listeners on
 * the viewer. Any null the builder returns is skipped.
 */
package com.melrivel.workstations.AWIComponent.builders;

import com.melrivel.workstations.AWIComponent.AWIComponent;
import com.melrivel.workstations.AWIComponent.listeners.AWIChangedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWIPrintedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWISavedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWIWindowListener;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.Component;

public class AWIComponentDirector {

	public AWIComponentDirector() {
	}
	
	public AWIComponent makeAWIComponent(AWIComponentBuilder builder, WorkInstructionPanelViewer viewer){
		AWIComponent aWIComponent = builder.makeEmptyAWIComponent(viewer);
		
		// The component must be set before the window listener is added, because
		// AWIFrameComponent.addWindowListener registers it on getComponent(), and a null component
		// fails there.
		Component component = builder.buildAWTComponent(aWIComponent);
		if(null != component) {
			aWIComponent.setComponent(component);
		}
		
		AWIWindowListener windowListener = builder.buildWindowClosingListener(aWIComponent);
		if(null != windowListener){
			aWIComponent.addWindowListener(windowListener);
		}
		
		// These three go straight to the viewer rather than the wrapper, so getViewer() must still
		// be non-null, as it is until closeComponent runs.
		AWISavedListener AWISavedListener = builder.buildInstructionsSavedListener(aWIComponent);
		if(null != AWISavedListener){
			aWIComponent.getViewer().addInstructionsSavedListener(AWISavedListener);
		}
		
		AWIChangedListener changedListener = builder.buildInstructionsChangedListener(aWIComponent);
		if(null != changedListener) {
			aWIComponent.getViewer().addInstructionsChangedListener(changedListener);
		}
		
		AWIPrintedListener printedListener = builder.buildInstructionsPrintedListener(aWIComponent);
		if(null != printedListener) {
			aWIComponent.getViewer().addInstructionsPrintedListener(printedListener);
		}
		return aWIComponent;
	}

}
