/*
 * A vertical panel with one toggle button per non-hardware part of the rendered thing, used to
 * update the editor's Dnd list. Toggling a button looks the part up again by its display name,
 * passes the part's ID to the editor's Dnd list update, and repaints the canvas. A view reset
 * unselects every button, and a change of root thing rebuilds the buttons from the new root. The
 * panel is visible only when the rendered thing has more than one non-hardware part.
 */
package com.melrivel.viewer3D.modular.context.tools;

import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.things.Part;
import com.melrivel.things.Thing3D;
import com.melrivel.things.visitors.Thing3DRetriever;
import com.melrivel.viewer.DesignerToggleButton;
import com.melrivel.viewer3D.modular.Editor3D;
import com.melrivel.viewer3D.modular.Editor3DTool;
import com.melrivel.viewer3D.modular.Editor3DToolContainer;
import com.melrivel.viewer3D.modular.editor.listeners.RootThing3DChangeListener;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

public class Editor3DShowHideTool extends Editor3DTool implements Editor3DResetViewListener, RootThing3DChangeListener {
  /**
   * Holds the buttons currently on the panel so they can be unselected on reset or removed on
   * rebuild.
   */
  private final List<DesignerToggleButton> toggleButtons;

  public Editor3DShowHideTool(Editor3D editor3D) {
    super(editor3D);
    this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    JLabel panelTitle = new JLabel("Show/Hide Parts");
    panelTitle.setAlignmentX(Box.CENTER_ALIGNMENT);
    panelTitle.setBorder(BorderFactory.createLineBorder(Color.black));
    this.add(panelTitle);
    this.add(Box.createVerticalStrut(5));
    this.toggleButtons = new ArrayList<DesignerToggleButton>();
    // Buttons are built from the thing rendered at construction time; onRootThing3DChange rebuilds
    // them later.
    this.addToggleButtons();
  }

  private void addToggleButtons() {
    // Captured by each button's listener, so a button acts on the root it was built from until the
    // next rebuild.
    final Thing3D rootThing3D = this.editor.getThing3DToRender();
    List<String> partNames = new LinkedList<String>();
    for(Part part : ThingInterrogator.getNonHardwareParts(rootThing3D))
      partNames.add(part.getDisplayName());

    for(String partName : partNames) {
      DesignerToggleButton designerToggleButton = new DesignerToggleButton(partName);
      // Buttons start unselected, the same state that onResetView returns them to.
      designerToggleButton.setSelected(false);
      designerToggleButton.addItemListener(new ItemListener() {
        @Override
        public void itemStateChanged(ItemEvent ev) {
          DesignerToggleButton buttonToggled = (DesignerToggleButton)ev.getItem();
          // The button text is the only link back to the part, so the lookup depends on display
          // names; two parts with the same display name resolve to whichever one the retriever
          // returns.
          Part partWithName =
              (Part)Thing3DRetriever.findThing3DByClassAndDisplayNameIn(rootThing3D, Part.class, buttonToggled.getText());
          String partID = partWithName.getID();
          // When the button is selected, the ID goes in as the first argument; when it is
          // deselected, the ID goes in as the second; null fills the other slot.
          if(buttonToggled.isSelected())
            Editor3DShowHideTool.this.editor.updateDndListForRenderedThing3D(partID, null);
          else
            Editor3DShowHideTool.this.editor.updateDndListForRenderedThing3D(null, partID);
          // Repainting makes the canvas show the updated list at once.
          Editor3DShowHideTool.this.editor.getCanvas().repaint();
        }
      });
      designerToggleButton.setAlignmentX(Box.CENTER_ALIGNMENT);
      this.toggleButtons.add(designerToggleButton);
      this.add(designerToggleButton);
    }
  }

  @Override
  public Dimension getPreferredSize() {
    Dimension dimension = super.getPreferredSize();

    // Fixed width of 180, matching the measure tool; the minimum and maximum below return the same
    // size.
    dimension.width = 180;

    return dimension;
  }

  @Override
  public Dimension getMinimumSize() { return this.getPreferredSize(); }

  @Override
  public Dimension getMaximumSize() { return this.getPreferredSize(); }

  @Override
  public void onResetView() {
    // Returns every button to its starting unselected state.
    for(DesignerToggleButton toggleButton : this.toggleButtons)
      toggleButton.setSelected(false);
  }

  @Override
  public void onRootThing3DChange(Thing3D newThing3D) {
    // Buttons are rebuilt from the editor's current rendered thing first, then visibility is
    // rechecked against that thing.
    this.updateToggleButtons();
    this.updateTool();
  }

  private void updateToggleButtons() {
    for(DesignerToggleButton toggleButton : this.toggleButtons) {
      // Removing each button from its Swing parent, as well as clearing the list, keeps the old
      // buttons from staying on screen beside the new ones.
      if(null != toggleButton.getParent()) toggleButton.getParent().remove(toggleButton);
    }
    this.toggleButtons.clear();
    this.addToggleButtons();
  }

  @Override
  public void updateTool() { this.setVisible(this.isToolVisible()); }

  /**
   * The new mode is ignored; visibility depends only on the part count.
   */
  @Override
  public void updateTool(Editor3DMode newMode) { this.setVisible(this.isToolVisible()); }

  @Override
  public String getToolName() { return "ShowHideTool"; }

  @Override
  public boolean isToolVisible() {
    List<Part> parts = ThingInterrogator.getNonHardwareParts(this.editor.getThing3DToRender());
    // One non-hardware part gives false and hides the panel; two or more show it.
    return parts.size() > 1;
  }

  @Override
  public Editor3DToolContainer.EDITOR3D_TOOL_TYPE getToolType() {  return Editor3DToolContainer.EDITOR3D_TOOL_TYPE.SHOW_HIDE_CONTEXT; }
}
