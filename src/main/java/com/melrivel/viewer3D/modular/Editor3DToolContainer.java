/*
 * Panel that holds editor tools both in a list and as Swing children. Tools are looked up by type,
 * and bulk calls refresh every tool or set each tool's visibility.
 */
package com.melrivel.viewer3D.modular;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public abstract class Editor3DToolContainer extends JPanel {
  public enum EDITOR3D_TOOL_TYPE {
    MEASURE_CONTEXT,
    RESET_VIEW_CONTEXT,
    SHOW_HIDE_CONTEXT,
    SNAP_POINT_VISIBILITY_CONTEXT,

    // Modes
    MEASURE_MODE,
    PICK_THING_MODE,
    MOVE_MODE,
    FACE_TO_FRONT_MODE,
    PICK_SUB_ASSEM_MODE,

    // Tools
    RESET_VIEW_TOOL
  }

  /**
   * Mirrors the tools added as children, in add order; the lookups below scan this list.
   */
  protected final List<Editor3DTool> tools;

  public Editor3DToolContainer() {
    this.tools = new ArrayList<Editor3DTool>();
  }

  public void addTool(Editor3DTool tool) {
    // Null tools are skipped, so neither the list nor the panel gets an entry.
    if(null != tool) {
      this.tools.add(tool);
      this.add(tool);
    }
  }

  /**
   * Returns the first tool of the given type in add order, or null when none matches.
   */
  public Editor3DTool getTool(EDITOR3D_TOOL_TYPE toolType) {
    Editor3DTool retVal = null;
    for(Editor3DTool tool : this.tools) {
      if(tool.getToolType() == toolType) {
        retVal = tool;
        break;
      }
    }

    return retVal;
  }

  public boolean hasTool(EDITOR3D_TOOL_TYPE toolType) {
    boolean retVal = false;
    for(Editor3DTool tool : this.tools) {
      if(tool.getToolType() == toolType) {
        retVal = true;
        break;
      }
    }

    return retVal;
  }

  public void updateTools() {
    for(Editor3DTool tool : this.tools) {
      tool.updateTool();
    }
  }

  /**
   * Each tool decides for itself; for example, a tool whose isToolVisible returns true stays shown
   * in every mode.
   */
  public void checkToolVisibilities() {
    for(Editor3DTool tool : this.tools) {
      tool.setVisible(tool.isToolVisible());
    }
  }

  /**
   * The live list is returned, so changes made through it bypass addTool and do not touch the
   * Swing children.
   */
  public List<Editor3DTool> getTools() {
    return this.tools;
  }
}
