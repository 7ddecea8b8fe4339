/*
 * A fixed-size drop-down tool: picking an entry runs ContextTool.update, whose change step passes
 * the chosen item to the subclass's OnNewSelectedObject. That method's result decides whether the
 * change is accepted or rolled back.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

public abstract class ComboSelectTool extends ContextTool {

  private MyComboBoxModel model;
  protected JComboBox comboList;

  public ComboSelectTool(ViewerPanel parent, Object[] comboItems) {
    this(parent, comboItems, true);
  }

  public ComboSelectTool(ViewerPanel parent, Object[] comboItems, boolean AutoUpdate) {
    super(parent, AutoUpdate);
    setLayout(new BorderLayout());
    setPreferredSize(new Dimension(160, 25));
    setSize(new Dimension(160, 25));
    setMinimumSize(new Dimension(160, 25));
    setMaximumSize(new Dimension(160, 25));

    // comboItems must hold at least one entry, because setSelectedIndex(0) rejects an index past
    // the end of the list.
    model = new MyComboBoxModel(comboItems);

    comboList = new JComboBox(model);
    // Index 0 is chosen before the listener is attached, so building the tool does not fire
    // OnSelection.
    comboList.setSelectedIndex(0);

    comboList.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        OnSelection();
      }
    });

    comboList.setAlignmentX(0);
    comboList.setAlignmentY(.5f);
    add(comboList, java.awt.BorderLayout.CENTER);
  }

  public void setRenderer(ListCellRenderer renderer) {
    comboList.setRenderer(renderer);
  }

  public void OnSelection() {
    if (NotPopupMenu) {
      update();
    }
  }

  abstract public boolean OnNewSelectedObject(Object newObject);

  @Override
  public boolean DoUpdateToSelectedObject() {
    return OnNewSelectedObject(comboList.getSelectedItem());
  }

  /**
   * Sets the shown entry through the model; the refreshTool methods of the font tools use it to
   * mirror the selected object's current value.
   */
  public void setSelectedItem(Object newObject) {
    model.setSelectedItem(newObject);
  }
}
