/*
 * A standard-sized toolbar button driven by an editor action. It is named so it can be identified,
 * and it reports each click to the user usage event handler as well as running the action. The
 * two-argument constructor uses the standard tool button size.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;

import java.awt.Dimension;

import javax.swing.JButton;

public class EditorToolBarButton extends JButton {
  public EditorToolBarButton(EditorAction action, String iName) {
    this(action, iName, Constants.StandardToolButtonSize);
  }
  
  public EditorToolBarButton(EditorAction action, String iName, Dimension iButtonSize) {
    super(action);
    setName(iName);
    setPreferredSize(iButtonSize);
    addActionListener(new UserUsageEventHandler());
  }
}
