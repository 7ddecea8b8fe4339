/*
 * Builds a maximizable JFrame wrapper for local display and equips it with closing, saved, changed
 * and printed listeners. The five setters only store values, and they must be called before the
 * director runs, because the listener builders read the values then. parameterContainer is
 * dereferenced for its file, so leaving it unset fails. Every listener gets the same wIReturn, and
 * only the closing listener also gets backUp.
 */
package com.melrivel.workstations.AWIComponent.builders;

import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.designerAPI.WorkInstructionsReturn;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.workstations.AWIComponent.AWIComponent;
import com.melrivel.workstations.AWIComponent.AWIFrameComponent;
import com.melrivel.workstations.AWIComponent.listeners.AWIChangedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWILocalDisplayClosingListener;
import com.melrivel.workstations.AWIComponent.listeners.AWILocalDisplaySavedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWIPrintedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWISavedListener;
import com.melrivel.workstations.AWIComponent.listeners.AWIWindowListener;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.BorderLayout;

import javax.swing.JFrame;

public class AWILocalDisplayFrameBuilder extends AWIComponentBuilder {

	private WorkInstructionsReturn wIReturn;
	private Assembly assembly;
	private Assembly backUp;
	private WorkInstructionParameterContainer parameterContainer;
	private Renderer3D renderer;

	public AWILocalDisplayFrameBuilder() {
	}

	@Override
	public AWIComponent makeEmptyAWIComponent(WorkInstructionPanelViewer viewer) {
		return new AWIFrameComponent(viewer);
	}

	@Override
	public JFrame buildAWTComponent(AWIComponent aWIComponent) {
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		// With DO_NOTHING_ON_CLOSE the close button neither hides nor disposes the frame; closing
		// is left to window listeners such as the one built below and to closeComponent, which
		// disposes the frame.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// This pack runs on an empty content pane; AWIFrameComponent.showComponent packs again
		// once the viewer's panel is inside.
		frame.pack();
		// Adding the viewer's main panel moves it into this frame; a Swing component has a single
		// parent, so the panel leaves any earlier container.
		frame.getContentPane().add(aWIComponent.getViewer().getMainPanel(),
				BorderLayout.CENTER);

		return frame;
	}

	@Override
	public AWISavedListener buildInstructionsSavedListener(
			AWIComponent aWIComponent) {
		return new AWILocalDisplaySavedListener(aWIComponent, assembly,
				parameterContainer.getFile(), renderer, wIReturn);
	}

	@Override
	public AWIWindowListener buildWindowClosingListener(
			AWIComponent aWIComponent) {
		// The closing listener is the only one that also receives backUp;
		// AWIFrameComponent.addWindowListener then registers it on both the frame and the viewer.
		return new AWILocalDisplayClosingListener(aWIComponent, assembly,
				backUp, parameterContainer.getFile(), renderer, wIReturn);
	}

	@Override
	public AWIChangedListener buildInstructionsChangedListener(
			AWIComponent aWIComponent) {
		return new AWIChangedListener(wIReturn);
	}

	@Override
	public AWIPrintedListener buildInstructionsPrintedListener(
			AWIComponent aWIComponent) {
		return new AWIPrintedListener(wIReturn, aWIComponent.getViewer());
	}

	/**
	 * Sets wIReturn
	 * 
	 * @param wIReturn
	 */
	public void setWIReturn(WorkInstructionsReturn wIReturn) {
		this.wIReturn = wIReturn;
	}

	/**
	 * Sets assembly
	 * 
	 * @param assembly
	 */
	public void setAssembly(Assembly assembly) {
		this.assembly = assembly;
	}

	/**
	 * Sets backUp
	 * 
	 * @param backUp
	 */
	public void setBackUp(Assembly backUp) {
		this.backUp = backUp;
	}

	/**
	 * Sets renderer
	 * 
	 * @param renderer
	 */
	public void setRenderer(Renderer3D renderer) {
		this.renderer = renderer;
	}

	/**
	 * Sets parameterContainer
	 * 
	 * @param parameterContainer
	 */
	public void setParameterContainer(
			WorkInstructionParameterContainer parameterContainer) {
		this.parameterContainer = parameterContainer;
	}

}
