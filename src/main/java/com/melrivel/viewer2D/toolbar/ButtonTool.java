/*
 * Base for plain drawing-mode buttons: it stacks an icon button over a small label and forwards
 * clicks to buttonPressed, outside the selection and undo flow of ContextTool.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.viewer2D.ViewerPanel;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;

public abstract class ButtonTool extends PanelTool {

  public ButtonTool(ViewerPanel parent, String lbl, String IconPath) {
    super(parent);
    makeVertical();
    setBorder(BorderFactory.createRaisedBevelBorder());
    JButton button = new JButton("");
    // The leading slash makes the icon path absolute on the classpath rather than relative to the
    // subclass's package.
    button.setIcon(new ImageIcon(getClass().getResource(IconPath)));
    button.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent evt) {
        buttonPressed(evt);
      }
    });
    add(button);
    JLabel label = new JLabel(lbl);
    label.setFont(new Font("SansSerif", Font.PLAIN, 10));
    add(label);
    // Both the panel and the button carry the same tooltip.
    setToolTipText("Draw " + lbl);
    button.setToolTipText("Draw " + lbl);
  }

  abstract public void buttonPressed(ActionEvent evt);
}
