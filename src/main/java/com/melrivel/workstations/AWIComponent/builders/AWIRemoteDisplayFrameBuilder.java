/*
 * Builds a JFrame wrapper for a remote display whose only extra wiring is a closing listener. It
 * holds no state, so it needs no setup, and it supplies no saved, changed or printed listener.
 */
package com.melrivel.workstations.AWIComponent.builders;

import com.melrivel.workstations.AWIComponent.AWIComponent;
import com.melrivel.workstations.AWIComponent.AWIFrameComponent;
import com.melrivel.workstations.AWIComponent.listeners.AWIRemoteDisplayClosingListener;
import com.melrivel.workstations.AWIComponent.listeners.AWIWindowListener;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class AWIRemoteDisplayFrameBuilder extends AWIComponentBuilder {

	public AWIRemoteDisplayFrameBuilder() {
		super();
	}

	@Override
	public AWIComponent makeEmptyAWIComponent(WorkInstructionPanelViewer viewer) {

		return new AWIFrameComponent(viewer);
	}

	@Override
	public JFrame buildAWTComponent(AWIComponent aWIComponent) {
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		// The frame does not react to the close button itself, so closing is left to the listener
		// built below and to closeComponent.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frame.pack();

		frame.getContentPane().add(aWIComponent.getViewer().getMainPanel(),
				BorderLayout.CENTER);

		return frame;
	}

	@Override
	public AWIWindowListener buildWindowClosingListener(
			AWIComponent aWIComponent) {
		return new AWIRemoteDisplayClosingListener(aWIComponent);
	}

}
