/*
 * Builds AWIComponents through a new AWIComponentDirector on each call; the builder passed in
 * picks the concrete wrapper and Swing container, and the director wires both to the viewer.
 */
package com.melrivel.workstations.AWIComponent;

import com.melrivel.workstations.AWIComponent.builders.AWIComponentBuilder;
import com.melrivel.workstations.AWIComponent.builders.AWIComponentDirector;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

public class AWIComponentFactory {

	public static AWIComponent createAWIComponent(AWIComponentBuilder builder,
			WorkInstructionPanelViewer viewer) {
		AWIComponentDirector director = new AWIComponentDirector();
		return director.makeAWIComponent(builder, viewer);
	}

}
