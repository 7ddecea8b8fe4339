/*
 * Puts the cutout library and fastener items into a menu in a fixed order. The one-argument form
 * fills the builder's own menu. The two-argument form fills any menu passed in and returns it.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class EditorCutoutLibraryAndFastenerMenuDirector {

    public EditorCutoutLibraryAndFastenerMenuDirector() {
    }

    public JMenu makeCutoutLibraryAndFastenerMenu(DefaultCutoutLibraryAndFastenersMenuBuilder builder) {
        // Delegates with the builder's own menu, so calling it twice on one builder appends a
        // second set of items.
        return makeCutoutLibraryAndFastenerMenu(builder, builder.getMenu());
    }

    /**
     * Fills the given menu, so that the menu bar can refill the menu it already shows. The library
     * items come first, then a separator, then the placement items; null items are left out.
     */
    public JMenu makeCutoutLibraryAndFastenerMenu(DefaultCutoutLibraryAndFastenersMenuBuilder builder, JMenu m) {
        EditorMenuItem mit = builder.buildCutoutLibraryMIT();
        // JMenu.add appends, so refilling a menu that still holds items duplicates them unless the
        // caller empties it first.
        if (null != mit)
            m.add(mit);

        mit = builder.buildUpdateCutoutLibraryMIT();
        if (null != mit)
            m.add(mit);

        // The separator is added even when both library items are null, in which case the menu
        // starts with a separator.
        m.addSeparator();

        mit = builder.buildPlaceFastenerMIT();
        if (null != mit)
            m.add(mit);

        mit = builder.buildPlaceDPortMIT();
        if (null != mit)
            m.add(mit);

        mit = builder.buildPlaceItemFromFileMIT();
        if (null != mit)
            m.add(mit);

        return m;
    }
}
