/*
 * A Swing status strip that shows editor state as text: the current mode, mouse and model
 * coordinates, the root thing's name and the hovered solid. Entry boxes are supplied from outside
 * through the add methods and laid out left to right in the order they are added. Each listener
 * callback then rewrites the message of exactly one entry. Each callback writes to its entry field
 * without a null check, so the matching add method must be called before events arrive.
 */
package com.melrivel.viewer3D.modular;

import com.melrivel.things.Thing3D;
import com.melrivel.things.solids.SelectedSolid;
import com.melrivel.things.solids.Solid;
import com.melrivel.viewer.rendering.gl.GLSelectionManager;
import com.melrivel.viewer2D.StatusBarEntry;
import com.melrivel.viewer3D.modular.editor.listeners.HoverObjectChangedListener;
import com.melrivel.viewer3D.modular.editor.listeners.ModeChangeListener;
import com.melrivel.viewer3D.modular.editor.listeners.RootThing3DChangeListener;
import com.melrivel.viewer3D.modular.editor.modes.Editor3DMode;
import com.melrivel.viewer3D.modular.editor.mouse.MouseMovedListener;

import java.awt.FlowLayout;

import javax.swing.JPanel;

public class Editor3DStatusBar extends JPanel implements HoverObjectChangedListener, MouseMovedListener, ModeChangeListener, RootThing3DChangeListener {
  private final Editor3D editor;
  private StatusBarEntry modeEntry;
  private StatusBarEntry mousePositionEntry;
  private StatusBarEntry rootThing3DEntry;
  private StatusBarEntry hoverThing3DEntry;

  public Editor3DStatusBar(Editor3D parentEditor) {
    super();
    this.setLayout(new FlowLayout(FlowLayout.LEADING));
    this.editor = parentEditor;
  }

  public void addModeEntryBox(StatusBarEntry modeEntry) {
    this.modeEntry = modeEntry;
    this.add(modeEntry);
  }

  public void addMousePositionEntryBox(StatusBarEntry mousePositionEntry) {
    this.mousePositionEntry = mousePositionEntry;
    this.add(this.mousePositionEntry);
  }

  public void addRootThing3DNameEntryBox(StatusBarEntry rootThing3DEntry) {
    this.rootThing3DEntry = rootThing3DEntry;
    this.add(this.rootThing3DEntry);
  }

  public void addHoverThing3DEntryBox(StatusBarEntry hoverThing3DEntry) {
    this.hoverThing3DEntry = hoverThing3DEntry;
    this.add(this.hoverThing3DEntry);
  }

  public Editor3D getEditor() { return this.editor; }

  @Override
  public void onHoverObjChanged(SelectedSolid newHoverObj) {
    // A null argument means nothing is under the cursor, which shows a fixed placeholder message.
    if(null != newHoverObj) {
      Solid solid = newHoverObj.getSolid();
      Solid.EDGE_TYPE type = newHoverObj.getEdgeType();
      // The text is the solid's display name, a dash, then the edge type's enum constant name.
      this.hoverThing3DEntry.setMessage(solid.getDisplayName() + " - " + type.name());
    }
    else {
      this.hoverThing3DEntry.setMessage("No Hover Thing3D");
    }
  }

  @Override
  public void onMouseMoved(double[] mousePosInches, boolean quietly) {
    GLSelectionManager selectionManager = this.editor.getSelectionManager();
    // Model coordinates come from the selection manager rather than the event; a null array shows
    // 0.00 on all three axes.
    float[] worldCoords = selectionManager.getObjectPosition();
    // The comma flag groups thousands and two decimals are kept, so 1234.567 shows as 1,234.57.
    String modelX = String.format("%1$,.2f", (null == worldCoords ? 0 : worldCoords[0]));
    String modelY = String.format("%1$,.2f", (null == worldCoords ? 0 : worldCoords[1]));
    String modelZ = String.format("%1$,.2f", (null == worldCoords ? 0 : worldCoords[2]));

    // No decimals are kept here, so 12.6 prints as 13; the array must hold at least two values.
    String winX = String.format("%1$,.0f", mousePosInches[0]);
    String winY = String.format("%1$,.0f", mousePosInches[1]);

    this.mousePositionEntry.setMessage("Mouse: (" + winX + ", " + winY + ")" + " Model: " + "(" + modelX + ", " + modelY + ", " + modelZ +
        ")");
  }

  /**
   * The mode's toString text is shown as is.
   */
  @Override
  public void onModeChange(Editor3DMode newMode) { this.modeEntry.setMessage(newMode.toString()); }

  @Override
  public void onRootThing3DChange(Thing3D newThing3D) { this.rootThing3DEntry.setMessage(newThing3D.getDisplayName()); }
}
