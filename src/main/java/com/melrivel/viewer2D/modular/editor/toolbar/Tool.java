/*
 * Contract for toolbar tools: a Swing component to embed and a refresh hook.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import javax.swing.JComponent;

public interface Tool {

	public void refreshTool();
	public JComponent getComponent();
}
