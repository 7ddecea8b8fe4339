/*
 * Makes subclasses handle windowClosing and provide onCloseTriggered, which can be called without
 * any window event.
 */
package com.melrivel.workstations.AWIComponent.listeners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public abstract class AWIWindowListener extends WindowAdapter {

	@Override
	public abstract void windowClosing(WindowEvent e);

	public abstract void onCloseTriggered();

}
