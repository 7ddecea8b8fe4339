/*
 * Fills the builder's Help menu with the About item and returns that same menu.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class EditorHelpMenuDirector {

    public EditorHelpMenuDirector() {
    }

    public JMenu makeHelpMenu(DefaultHelpMenuBuilder builder) {
        JMenu m = builder.getMenu();

        EditorMenuItem mit = builder.buildShowAboutMIT();
        // A null About item leaves the Help menu empty, but the menu is still returned.
        if (null != mit)
            m.add(mit);

        return m;
    }
}
