/*
 * A labeled checkbox tool: toggling it runs ContextTool.update, whose change step hands the
 * current check state to the subclass's onPressed.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;

public abstract class CheckButtonTool extends ContextTool {

  private JCheckBox cb;

  public CheckButtonTool(ViewerPanel parent, String lbl) {
    this(parent, lbl, true);
  }

  public CheckButtonTool(ViewerPanel parent, String lbl, boolean AutoUpdate) {
    super(parent, AutoUpdate);
    makeVertical();
    setBorder(BorderFactory.createRaisedBevelBorder());

    cb = new JCheckBox(lbl);

    // Only auto-updating tools react to clicks directly; in popup mode this class attaches no
    // listener.
    if (NotPopupMenu) {
      cb.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          update();
        }
      });
    }
    add(cb);
    cb.setFont(new java.awt.Font("SansSerif", 0, 10));
    this.setPreferredSize(new java.awt.Dimension(80, 30));
  }

  public boolean isSelected() {
    return cb.isSelected();
  }

  public void setSelected(boolean selected) {
    cb.setSelected(selected);
  }

  /**
   * Returning true with no panel or no selection makes update treat the step as rejected and roll
   * back; otherwise the step counts as accepted.
   */
  public boolean DoUpdateToSelectedObject() {
    if (parentViewerPanel == null) {
      return true;
    }
    if (selectedObject == null) {
      return true;
    }

    onPressed(cb.isSelected());
    return false;
  }

  public abstract void onPressed(boolean selected);
}
