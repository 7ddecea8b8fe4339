/*
 * A single-button tool that resets the editor view to all non-hardware parts of the rendered
 * thing, then notifies the registered reset listeners. The button's action builds the part ID
 * list, hands it to the editor, and fires the listeners in registration order. The tool is always
 * visible, its update hooks do nothing, and its width tracks its parent's.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing;
import com.melrivel.viewer.DesignerButton;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;

public class Editor3DResetViewTool extends Editor3DTool {
  private final List<Editor3DResetViewListener> resetViewListeners;
  private final DesignerButton resetViewButton = new DesignerButton("Reset View");

  public Editor3DResetViewTool(Editor3D editor3D) {
    super(editor3D);
    this.resetViewButton.setToolTipText("Reset the View to Original");
    this.resetViewButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // IDs are gathered fresh on every click, so a change of the rendered thing takes effect
        // without rebuilding the tool.
        List<String> partIDs = new ArrayList<String>();
        for(Part part : ThingInterrogator.getNonHardwareParts((Thing)Editor3DResetViewTool.this.editor.getThing3DToRender()))
          partIDs.add(part.getID());
        Editor3DResetViewTool.this.editor.resetView(partIDs);
        // Listeners are called only after resetView has returned.
        Editor3DResetViewTool.this.fireResetViewListeners();
      }
    });
    this.setAlignmentX(Box.CENTER_ALIGNMENT);
    this.add(this.resetViewButton);

    // The list is created after the action is registered; this works because the action reads the
    // list only on a click, once the constructor has finished.
    this.resetViewListeners = new ArrayList<Editor3DResetViewListener>();
  }

  /**
   * Returns the live list, not a copy.
   */
  public List<Editor3DResetViewListener> getResetViewListeners() { return this.resetViewListeners; }

  /**
   * Null and an already registered listener are ignored, so this method never registers the same
   * listener twice.
   */
  public void addResetViewListener(Editor3DResetViewListener listener) {
    if(null != listener && !this.resetViewListeners.contains(listener)) this.resetViewListeners.add(listener);
  }

  public void removeResetViewListener(Editor3DResetViewListener listener) { this.resetViewListeners.remove(listener); }

  public void clearResetViewListener() { this.resetViewListeners.clear(); }

  public void fireResetViewListeners() {
    for(Editor3DResetViewListener listener : this.resetViewListeners)
      listener.onResetView();
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();

    // width follows the parent's width
    Container parentComp = this.getParent();
    // Before the parent is laid out its size is 0, which gives a width of 0; with no parent, the
    // superclass width stays.
    if(null != parentComp) {
      Dimension parentDim = parentComp.getSize();
      dimension.width = parentDim.width;
    }

    return dimension;
  }

  @Override
  public Dimension getMinimumSize() { return this.getPreferredSize(); }

  @Override
  public Dimension getMaximumSize() { return this.getPreferredSize(); }

  @Override
  public void updateTool() {}

  @Override
  public void updateTool(Editor3DMode newMode) {}

  @Override
  public String getToolName() { return "ResetViewTool"; }

  /**
   * Overrides the mode check, so checkToolVisibilities always shows this tool.
   */
  @Override
  public boolean isToolVisible() {  return true; }

  @Override
  public Editor3DToolContainer.EDITOR3D_TOOL_TYPE getToolType() { return Editor3DToolContainer.EDITOR3D_TOOL_TYPE.RESET_VIEW_CONTEXT; }
}
