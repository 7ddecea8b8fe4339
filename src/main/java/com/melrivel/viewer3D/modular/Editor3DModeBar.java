/*
 * Vertical, bevel-bordered bar holding the editor's mode toggle tools. addTool admits only
 * Editor3DModeToggleTool instances, and each admitted tool also becomes a
 * ModeToggleActionListener, so fireModeToggleActionListener reaches every tool. When the editor's
 * mode changes, onModeChange moves the selected toggle to the tool whose mode matches. The lookups
 * cast every stored tool to Editor3DModeToggleTool and rely on addTool's filter for that.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.utils.Constants;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;
import com.melrivel.viewer3D.modular.editor.managers.Editor3DModeManager;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;
import com.melrivel.viewer3D.modular.modebar.tools.Editor3DModeToggleTool;
import com.melrivel.viewer3D.modular.modebar.tools.ModeToggleActionListener;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

public final class Editor3DModeBar extends Editor3DToolContainer implements ModeChangeListener {

  private final Editor3D editor;
  private final List<ModeToggleActionListener> modeToggleActionListners;

  public Editor3DModeBar(Editor3D editor) {
    this.editor = editor;
    modeToggleActionListners = new ArrayList<>();
    initComponent();
  }

  private void initComponent() {
    setBorder(BorderFactory.createRaisedBevelBorder());
    // Width is the outer mode button width plus 45 pixels; height is the editor's height at the
    // time the bar is built.
    setPreferredSize(new Dimension((int) Constants.ModeToolButtonOuterSize.getWidth() + 45, editor.getHeight()));
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
  }

  @Override
  public void addTool(Editor3DTool tool) {
    // Null and any other tool type are ignored silently. An accepted tool is stored by the parent
    // container and registered for toggle actions.
    if (null != tool && tool instanceof Editor3DModeToggleTool) {
      super.addTool(tool);
      this.addModeToggleActionListener((Editor3DModeToggleTool) tool);
    }
  }

  @Override
  public Editor3DModeToggleTool getTool(Editor3DToolContainer.EDITOR3D_TOOL_TYPE toolType) {
    // Returns null when no tool of that type exists or when the stored tool is not a mode toggle
    // tool.
    Editor3DTool tool = super.getTool(toolType);
    if (tool instanceof Editor3DModeToggleTool) {
      return (Editor3DModeToggleTool) super.getTool(toolType);
    } else {
      return null;
    }

  }

  public Editor3D getEditor() {
    return this.editor;
  }

  /**
   * Returns the first tool, in insertion order, whose toggle button is selected, or null if none
   * is.
   */
  public Editor3DModeToggleTool getCurrentPressedTool() {
    for (Editor3DTool tool : this.tools) {
      Editor3DModeToggleTool modeTool = (Editor3DModeToggleTool) tool;
      if (modeTool.getToggleButton().isSelected()) {
        return modeTool;
      }
    }
    return null;
  }

  @Override
  public void onModeChange(Editor3DMode newMode) {
    Editor3DModeToggleTool currentPressedTool = this.getCurrentPressedTool();
    if (null != currentPressedTool) {
      if (newMode.getModeType() != currentPressedTool.getMode()) {
        currentPressedTool.getToggleButton().setSelected(false);
        Editor3DModeToggleTool newCurrentPressedTool = getButtonWithMode(newMode.getModeType());
        if (null != newCurrentPressedTool) {
          newCurrentPressedTool.getToggleButton().setSelected(true);
        }
      }
    } else {
      Editor3DModeToggleTool newCurrentPressedTool = getButtonWithMode(newMode.getModeType());
      if (null != newCurrentPressedTool) {
        newCurrentPressedTool.getToggleButton().setSelected(true);
      }
    }

  }

  public Editor3DModeToggleTool getButtonWithMode(Editor3DModeManager.MODE mode) {
    for (Editor3DTool tool : this.tools) {
      Editor3DModeToggleTool modeTool = (Editor3DModeToggleTool) tool;
      if (modeTool.getMode() == mode) {
        return modeTool;
      }
    }
    return null;
  }

  public List<ModeToggleActionListener> getModeToggleActionListners() {
    return this.modeToggleActionListners;
  }

  public void addModeToggleActionListener(ModeToggleActionListener modeToggleActionListener) {
    if (!this.modeToggleActionListners.contains(modeToggleActionListener)) {
      this.modeToggleActionListners.add(modeToggleActionListener);
    }
  }

  public void removeModeToggleActionListner(ModeToggleActionListener modeToggleActionListener) {
    this.modeToggleActionListners.remove(modeToggleActionListener);
  }

  public void clearModeToggleActionListners() {
    this.modeToggleActionListners.clear();
  }

  /**
   * Every registered listener, including each added tool, receives the toggle that was acted on
   * and the new mode.
   */
  public void fireModeToggleActionListener(DesignerToggleButton modeToggle, Editor3DModeManager.MODE newMode) {
    for (ModeToggleActionListener listener : modeToggleActionListners) {
      listener.onModeToggleAction(modeToggle, newMode);
    }
  }

}
