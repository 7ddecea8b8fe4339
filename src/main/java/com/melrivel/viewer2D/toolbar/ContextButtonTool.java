/*
 * A push button that fills the tool panel; in auto-update mode each click runs ContextTool.update,
 * with the subclass's DoUpdateToSelectedObject as the change step.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;

public abstract class ContextButtonTool extends ContextTool {

  public ContextButtonTool(String Name, ViewerPanel parent, boolean AutoUpdate) {
    super(parent, AutoUpdate);
    this.setLayout(new java.awt.BorderLayout());
    setBorder(BorderFactory.createEmptyBorder());

    JButton button = new JButton(Name);
    // Without auto-update, the button gets no listener from this class.
    if (NotPopupMenu) {
      button.addActionListener(new ActionListener() {

        public void actionPerformed(ActionEvent evt) {
          update();
        }
      });
    }
    add(button, java.awt.BorderLayout.CENTER);
  }
}
