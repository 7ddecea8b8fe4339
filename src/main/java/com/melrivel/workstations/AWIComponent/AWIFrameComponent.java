/*
 * Wraps the viewer in a JFrame: each override adjusts the frame and then defers to AWIComponent,
 * except closing, which closes the viewer first and disposes the frame afterwards.
 */
package com.melrivel.workstations.AWIComponent;

import com.melrivel.workstations.AWIComponent.listeners.AWIWindowListener;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import javax.swing.JFrame;

/**
 * AWIComponent where the contained component is a JFrame
 * 
 */
public class AWIFrameComponent extends AWIComponent {

	public AWIFrameComponent(WorkInstructionPanelViewer viewer) {
		super(viewer);

	}

	@Override
	public void showComponent() {
		// getComponent casts, so the stored component must be a JFrame. The frame is packed after
		// it is shown, and MAXIMIZED_BOTH is OR-ed in so other state bits are kept while it
		// maximizes.
		JFrame frame = getComponent();
		frame.setVisible(true);
		frame.pack();
		frame.setExtendedState(frame.getExtendedState() | JFrame.MAXIMIZED_BOTH);
		frame.invalidate();
		super.showComponent();
	}

	@Override
	public void addWindowListener(AWIWindowListener windowListener) {
		getComponent().addWindowListener(windowListener);
		super.addWindowListener(windowListener);
	}

	@Override
	public void closeComponent() {
		super.closeComponent();
		getComponent().dispose();
	}

	@Override
	public void setTitle(String title) {
		getComponent().setTitle(title);
	}

	@Override
	public JFrame getComponent() {
		return (JFrame) component;
	}

}
