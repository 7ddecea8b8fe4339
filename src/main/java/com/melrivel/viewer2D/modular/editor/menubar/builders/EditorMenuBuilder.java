/*
 * Holds the menu bar and the single menu shared by a menu builder and its director. The builder's
 * constructor sets up the menu's look.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

import javax.swing.JMenu;

/**
 * Base of the menu builders. It makes the empty menu with its name, mnemonic and accessible
 * description; the subclasses make the items, which a director adds to getMenu() in order.
 */
public abstract class EditorMenuBuilder {

    /**
     * Protected so that subclasses can pass it to EditorMenuItemFactory for every item they make.
     */
    protected final EditorMenuBar menuBar;
    /**
     * One menu per builder; getMenu returns the same instance each time, and directors append to
     * it.
     */
    private final JMenu menu;

    public EditorMenuBuilder(EditorMenuBar menuBar, String name, int mnemonic, String description) {
        this.menuBar = menuBar;
        menu = new JMenu(name);
        menu.setMnemonic(mnemonic);
        menu.getAccessibleContext().setAccessibleDescription(description);
    }

    public JMenu getMenu() {
        return menu;
    }

    public Editor getEditor() {
        // The editor comes from the menu bar, so a builder needs no editor reference of its own.
        return menuBar.getEditor();
    }
}
