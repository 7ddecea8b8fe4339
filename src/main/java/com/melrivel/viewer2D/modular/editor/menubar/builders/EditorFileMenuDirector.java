/*
 * Lays out the File menu from DefaultFileMenuBuilder, filling the builder's own menu and returning
 * that same JMenu.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class EditorFileMenuDirector {

    public EditorFileMenuDirector() {
    }

    /**
     * Exports, then printing, then accept and reject, each group set off by a separator. Null
     * items are left out.
     */
    public JMenu makeFileMenu(DefaultFileMenuBuilder builder) {
        // The builder's menu is filled in place, so a second call with the same builder appends
        // every item again.
        JMenu m = builder.getMenu();

        EditorMenuItem mit = builder.buildExportPNGMIT();
        if (null != mit)
            m.add(mit);

        mit = builder.buildExportSVGMIT();
        if (null != mit)
            m.add(mit);

        m.addSeparator();

        mit = builder.buildPrintToScaleMIT();
        if (null != mit)
            m.add(mit);

        // Separators are added whatever the items are, so a null print item leaves two separators
        // side by side.
        m.addSeparator();

        mit = builder.buildAcceptAndCloseMIT();
        if (null != mit)
            m.add(mit);

        mit = builder.buildRejectAndCloseMIT();
        if (null != mit)
            m.add(mit);

        return m;
    }
}
