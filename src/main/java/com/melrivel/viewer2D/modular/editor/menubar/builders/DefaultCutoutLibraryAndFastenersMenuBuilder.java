/*
 * Makes the items of the cutout library and fasteners menu, each with one EditorMenuItemFactory
 * call on the shared menu bar. EditorCutoutLibraryAndFastenerMenuDirector decides their order and
 * where the separator falls.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import java.awt.event.KeyEvent;

public class DefaultCutoutLibraryAndFastenersMenuBuilder extends EditorMenuBuilder {

    public DefaultCutoutLibraryAndFastenersMenuBuilder(EditorMenuBar menuBar) {
        // The mnemonic is L, and the accessible description spells out "and" where the visible
        // title uses an ampersand.
        super(menuBar, "Cutout Library & Fasteners", KeyEvent.VK_L, "Cutout Library and Fasteners");
    }

    public EditorMenuItem buildCutoutLibraryMIT() {
        return EditorMenuItemFactory.createCutoutLibraryMIT(menuBar);
    }

    public EditorMenuItem buildUpdateCutoutLibraryMIT() {
        return EditorMenuItemFactory.createUpdateCutoutLibraryMIT(menuBar);
    }

    public EditorMenuItem buildPlaceFastenerMIT() {
        return EditorMenuItemFactory.createPlaceFastenerMIT(menuBar);
    }

    public EditorMenuItem buildPlaceDPortMIT() {
        return EditorMenuItemFactory.createPlaceDPortMIT(menuBar);
    }

    public EditorMenuItem buildPlaceItemFromFileMIT() {
        return EditorMenuItemFactory.createPlaceItemFromFileMIT(menuBar);
    }
}
