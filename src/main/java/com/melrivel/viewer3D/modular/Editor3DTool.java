/*
 * Abstract Swing panel for one editor tool, bound to an editor and using BorderLayout; subclasses
 * supply the name, the type and the update behavior.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public abstract class Editor3DTool extends JPanel {
  protected final Editor3D editor;

  public Editor3DTool(Editor3D editor) {
    this.editor = editor;
    this.setLayout(new BorderLayout());
  }

  public abstract void updateTool();

  public abstract void updateTool(Editor3DMode newMode);

  /**
   * Shown when the editor's current mode says it should have a tool of this type; subclasses may
   * override this check.
   */
  public boolean isToolVisible() { return this.editor.getModeManager().getCurrentMode().shouldHaveTool(this.getToolType()); }

  public abstract String getToolName();

  public abstract Editor3DToolContainer.EDITOR3D_TOOL_TYPE getToolType();
}
