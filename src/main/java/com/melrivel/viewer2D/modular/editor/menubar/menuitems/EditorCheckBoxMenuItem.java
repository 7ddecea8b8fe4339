/*
 * Check-box menu item driven by an EditorAction that also reports its action events to a new
 * UserUsageEventHandler, which is registered as an extra listener at construction.
 */
package com.melrivel.viewer2D.modular.editor.menubar.menuitems;

import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.viewer2D.modular.editor.actions.EditorAction;

import javax.swing.JCheckBoxMenuItem;

public class EditorCheckBoxMenuItem extends JCheckBoxMenuItem {

    public EditorCheckBoxMenuItem(EditorAction editorAction) {
        super(editorAction);
        this.addActionListener(new UserUsageEventHandler());
    }
}
