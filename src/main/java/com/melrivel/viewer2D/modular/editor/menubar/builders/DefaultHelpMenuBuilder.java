/*
 * Builds the Help menu, whose only item is About. EditorHelpMenuDirector adds that item to the
 * menu this builder made.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer.actions.ShowAboutAction;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class DefaultHelpMenuBuilder extends EditorMenuBuilder {

    public DefaultHelpMenuBuilder(EditorMenuBar menuBar) {
        super(menuBar, "Help", KeyEvent.VK_H, "Help");
    }

    public EditorMenuItem buildShowAboutMIT() {
        // Unlike the other builders, this one bypasses EditorMenuItemFactory and wraps a new
        // ShowAboutAction, so every call makes a new action and a new item.
        return new EditorMenuItem(new ShowAboutAction());
    }
}
