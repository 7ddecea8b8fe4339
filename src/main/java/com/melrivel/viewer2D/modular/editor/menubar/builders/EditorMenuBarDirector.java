/*
 * Assembles the editor's menu bar from an EditorMenuBarBuilder by asking for each menu in a fixed
 * order. It adds the menus to the bar the builder made in its constructor and returns that bar.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;

import javax.swing.JMenu;

public class EditorMenuBarDirector {

    public EditorMenuBarDirector() {
    }

    /**
     * Adds the menus in the order File, Edit, View, Grid, Graphics, Cutout Library & Fasteners,
     * Help, leaving out any the builder returns as null. The cutout library menu is also handed to
     * the menu bar, which refills it when the library changes.
     */
    public EditorMenuBar makeMenuBar(EditorMenuBarBuilder builder) {
        // The bar is the builder's own, so a second makeMenuBar call with the same builder adds
        // the newly built menus to the same bar.
        EditorMenuBar menuBar = builder.getMenuBar();

        addMenu(menuBar, builder.buildFileMenu());
        addMenu(menuBar, builder.buildEditMenu());
        addMenu(menuBar, builder.buildViewMenu());
        addMenu(menuBar, builder.buildGridMenu());
        addMenu(menuBar, builder.buildGraphicsMenu());

        JMenu cutoutLibraryAndFastenersMenu = builder.buildCutoutLibraryAndFastenersMenu();
        if (null != cutoutLibraryAndFastenersMenu) {
            menuBar.setCutoutLibraryAndFastenersMenu(cutoutLibraryAndFastenersMenu);
            menuBar.add(cutoutLibraryAndFastenersMenu);
        }

        addMenu(menuBar, builder.buildHelpMenu());

        return menuBar;
    }

    /**
     * Builders leave menus out by returning null; this check is what skips them.
     */
    private void addMenu(EditorMenuBar menuBar, JMenu menu) {
        if (null != menu) {
            menuBar.add(menu);
        }
    }
}
