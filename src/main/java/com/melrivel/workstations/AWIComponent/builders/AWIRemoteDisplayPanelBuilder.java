/*
 * Builds a JPanel wrapper for a remote display, with the viewer's main panel filling its center,
 * and attaches only a changed listener. There is no closing listener, so the panel is torn down
 * only through closeComponent.
 */
package com.melrivel.workstations.AWIComponent.builders;

import com.melrivel.designerAPI.WorkInstructionsReturn;
import com.melrivel.workstations.AWIComponent.AWIComponent;
import com.melrivel.workstations.AWIComponent.AWIPanelComponent;
import com.melrivel.workstations.AWIComponent.listeners.AWIChangedListener;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class AWIRemoteDisplayPanelBuilder extends AWIComponentBuilder {

	/**
	 * Read when the director asks for the changed listener, so setWIReturn must be called before
	 * building; if it is never set, the listener receives null.
	 */
	private WorkInstructionsReturn wIReturn;

	@Override
	public AWIComponent makeEmptyAWIComponent(WorkInstructionPanelViewer viewer) {
		return new AWIPanelComponent(viewer);
	}

	@Override
	public JPanel buildAWTComponent(AWIComponent aWIComponent) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout());
		panel.revalidate();

		panel.add(aWIComponent.getViewer().getMainPanel(),
				BorderLayout.CENTER);

		return panel;

	}

	@Override
	public AWIChangedListener buildInstructionsChangedListener(
			AWIComponent aWIComponent) {
		return new AWIChangedListener(wIReturn);
	}

	/**
	 * Sets wIReturn
	 * 
	 * @param wIReturn
	 */
	public void setWIReturn(WorkInstructionsReturn wIReturn) {
		this.wIReturn = wIReturn;
	}

}
