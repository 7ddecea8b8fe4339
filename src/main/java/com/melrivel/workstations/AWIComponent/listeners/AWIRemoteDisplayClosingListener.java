/*
 * Closes the remote work-instructions display; a window-closing event and a direct
 * onCloseTriggered call do the same work.
 */
package com.melrivel.workstations.AWIComponent.listeners;

import com.melrivel.config.Config;
import com.melrivel.viewer.rendering.gl.GLGraphicsManager;
import com.melrivel.workstations.AWIComponent.AWIComponent;

import java.awt.event.WindowEvent;

public class AWIRemoteDisplayClosingListener extends AWIWindowListener {
	private final AWIComponent aWIComponent;

	public AWIRemoteDisplayClosingListener(AWIComponent aWIComponent) {
		this.aWIComponent = aWIComponent;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.onCloseTriggered();
	}

	/**
	 * Clears the remote-display config flag and drag-and-drop items before closing the component.
	 */
	@Override
	public void onCloseTriggered() {
		Config.Instance().setForWIRemoteDisplay(false);
		GLGraphicsManager.getInstance().clearDndItems();
		this.aWIComponent.closeComponent();

	}
}
