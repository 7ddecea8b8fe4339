/*
 * Wraps the viewer in a plain JPanel, which is shown by making it visible and closed by taking it
 * out of its parent container.
 */
package com.melrivel.workstations.AWIComponent;

import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * AWIComponent where the contained component is a JPanel
 * 
 */
public class AWIPanelComponent extends AWIComponent {

	public AWIPanelComponent(WorkInstructionPanelViewer viewer) {
		super(viewer);
	}

	@Override
	public void showComponent() {
		component.setVisible(true);
		super.showComponent();
	}

	@Override
	public void closeComponent() {
		// Runs first, so the viewer is notified and dropped before the panel is detached; a panel
		// with no parent stays as it is.
		super.closeComponent();
		JPanel panel = getComponent();
		JComponent parent = (JComponent) panel.getParent();
		if (null != panel.getParent()) {
			parent.remove(panel);
		}

	}

	@Override
	public void setTitle(String title) {
		// Do nothing

	}

	@Override
	public JPanel getComponent() {
		return (JPanel) component;
	}

}
