/*
 * Base of the editor's menu items: a JMenuItem built from an Action, plus a usage handler.
 */
package com.melrivel.viewer2D.modular.editor.menubar.menuitems;

import com.melrivel.userusage.UserUsageEventHandler;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * Menu item driven by an editor action. Each instance registers its own new
 * UserUsageEventHandler as an action listener.
 */
public class EditorMenuItem extends JMenuItem {

    public EditorMenuItem(Action action) {
        super(action);
        // The handler is added after super(action), so both it and the action respond to each
        // activation of the item.
        this.addActionListener(new UserUsageEventHandler());
    }
}
