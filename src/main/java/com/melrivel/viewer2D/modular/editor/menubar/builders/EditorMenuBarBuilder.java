/*
 * Subclasses override the build methods for the menus they want. EditorMenuBarDirector calls them
 * in its own order, so the order of the methods here has no effect.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

import javax.swing.JMenu;

/**
 * Base of the menu bar builders. The menu bar is made here for the editor, and every menu builder
 * is handed it. A menu the subclass does not build is null and left out.
 */
public abstract class EditorMenuBarBuilder {

    protected final EditorMenuBar menuBar;

    public EditorMenuBarBuilder(Editor editor) {
        // Each builder makes its own EditorMenuBar, and getMenuBar returns that same instance
        // every time.
        menuBar = new EditorMenuBar(editor);
    }

    public EditorMenuBar getMenuBar() {
        return menuBar;
    }

    public JMenu buildFileMenu() {
        return null;
    }

    public JMenu buildEditMenu() {
        return null;
    }

    /**
     * The director also registers whatever this method returns with the menu bar, not only adds
     * it.
     */
    public JMenu buildCutoutLibraryAndFastenersMenu() {
        return null;
    }

    public JMenu buildGridMenu() {
        return null;
    }

    public JMenu buildViewMenu() {
        return null;
    }

    public JMenu buildGraphicsMenu() {
        return null;
    }

    public JMenu buildHelpMenu() {
        return null;
    }
}
