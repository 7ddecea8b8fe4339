/*
 * Handles closing of the local work-instructions window. windowClosing asks
 * WorkInstructionsFactory how to exit, then picks the assembly to show afterwards (the edited main
 * one on save, the backup on discard) and runs onCloseTriggered. That method notifies the return
 * object and clears static parameters, snap points, vertex buffers and GL boundaries. It then
 * redraws the chosen assembly in the renderer and closes the component. Any other exit option does
 * nothing here.
 */
package com.melrivel.workstations.AWIComponent.listeners;

import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.designerAPI.WorkInstructionsFactory;
import com.melrivel.designerAPI.WorkInstructionsReturn;
import com.melrivel.things.Assembly;
import com.melrivel.things.thing2d.snappoints.ClearAllSnapPtsVisitor;
import com.melrivel.things.visitors.BeforeRenderingFirstTimeVisitor;
import com.melrivel.viewer.rendering.RedrawVisitor;
import com.melrivel.viewer.rendering.Renderer3D;
import com.melrivel.viewer.rendering.SolidBoundaryManager;
import com.melrivel.viewer.rendering.VBOManager;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.workstations.AWIComponent.AWIComponent;

import java.awt.event.WindowEvent;
import java.io.File;

public class AWILocalDisplayClosingListener extends AWIWindowListener {
	private final AWIComponent aWIComponent;
	private final Assembly mainAssembly;
	private final Assembly backUpAssembly;
	/**
	 * Null until a save or discard choice is made; getAssemblyToRedisplay falls back to the main
	 * assembly while it is null.
	 */
	private Assembly assemblyToRedisplay;
	private final File saveFile;
	private final Renderer3D renderer;
	private final WorkInstructionsReturn wIReturn;

	public AWILocalDisplayClosingListener(AWIComponent aWIComponent,
			Assembly mainAssembly, Assembly backUpAssembly, File saveFile,
			Renderer3D renderer, WorkInstructionsReturn wIReturn) {
		this.aWIComponent = aWIComponent;
		this.mainAssembly = mainAssembly;
		this.backUpAssembly = backUpAssembly;
		this.assemblyToRedisplay = null;
		this.saveFile = saveFile;
		this.renderer = renderer;
		this.wIReturn = wIReturn;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		WorkInstructionsFactory.WI_EXIT_OPTION wIExitOption = WorkInstructionsFactory
				.onInstructionsClosed(this.aWIComponent.getComponent(),
						this.mainAssembly, this.backUpAssembly, this.saveFile);
		// Only SAVE reports the save to the return object before closing; both branches set the
		// assembly to show before onCloseTriggered reads it.
		switch (wIExitOption) {
		case SAVE:
			this.wIReturn.onInstructionsSaved();
			this.assemblyToRedisplay = this.mainAssembly;
			this.onCloseTriggered();
			break;
		case DISCARD:
			this.assemblyToRedisplay = this.backUpAssembly;
			this.onCloseTriggered();
			break;
		default:
			break;
		}
	}

	/**
	 * Does nothing if either argument is null; otherwise refreshes the parser listeners, prepares
	 * and redraws the assembly with the renderer's draw options, then makes it the renderer's
	 * target and repaints.
	 */
	private static void redisplayAssembly(Assembly assembly, Renderer3D renderer) {
		if (assembly != null && renderer != null) {
			assembly.getParser().checkListeners();
			BeforeRenderingFirstTimeVisitor.performOn(assembly, true, renderer.getGLDrawOptions());
			GLGraphicsManager.getInstance().clearDndItems();
			RedrawVisitor.performOn(assembly, true);
			renderer.setThingToRender(assembly);
			renderer.redisplay();
		}
	}

	public Assembly getAssemblyToRedisplay() {
		if (this.assemblyToRedisplay == null) {
			return this.mainAssembly;
		}
		return this.assemblyToRedisplay;
	}

	/**
	 * VBO and GL boundary cleanup runs before redisplayAssembly, so the redraw starts from emptied
	 * managers, and closeComponent comes last; when called without a prior choice it shows the
	 * main assembly.
	 */
	@Override
	public void onCloseTriggered() {
		this.wIReturn.onInstructionsClosed();
		WorkInstructionParameterContainer.clearStaticFields();
		ClearAllSnapPtsVisitor.clearAll(this.getAssemblyToRedisplay());
		VBOManager.getInstance().deleteAllHandlers();
		SolidBoundaryManager.getInstance().clearAllGLBoundaries();
		AWILocalDisplayClosingListener.redisplayAssembly(this.getAssemblyToRedisplay(), this.renderer);
		this.aWIComponent.closeComponent();
	}
}
