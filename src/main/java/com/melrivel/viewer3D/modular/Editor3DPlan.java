/*
 * Contract for assembling an editor by adding its tool bar, context bar, canvas, status bar and
 * mode bar.
 */
package com.melrivel.viewer3D.modular;

public interface Editor3DPlan {
  public void addToolBar(Editor3DToolBar toolBar);

  public void addContexBar(Editor3DContextBar contextBar);

  public void addCanvas(Editor3DCanvas canvas);

  public void addStatusBar(Editor3DStatusBar statusBar);

  public void addModeBar(Editor3DModeBar modeBar);
}
