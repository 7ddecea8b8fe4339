/*
 * Fills the Grid menu from a DefaultGridMenuBuilder. The toggle, size and snap items are requested
 * in that order, each is appended only if the builder returns it non-null, and the builder's own
 * menu is returned.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorCheckBoxMenuItem;
import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class GridMenuDirector {

    public GridMenuDirector() {
    }

    /**
     * If all three items are null, the menu comes back holding only what getMenu already had.
     */
    public JMenu makeGridMenu(DefaultGridMenuBuilder gridMenuBuilder) {
        JMenu result = gridMenuBuilder.getMenu();
        
        EditorMenuItem buildGridToggleMIT = gridMenuBuilder.buildGridToggleMIT();
        if (null != buildGridToggleMIT) {
            result.add(buildGridToggleMIT);
        }
        
        EditorMenuItem buildGridSizeMIT = gridMenuBuilder.buildGridSizeMIT();
        if (null != buildGridSizeMIT) {
            result.add(buildGridSizeMIT);
        }
         
        EditorCheckBoxMenuItem buildGridSnapMIT = gridMenuBuilder.buildGridSnapMIT();
        if (null != buildGridSnapMIT) {
            result.add(buildGridSnapMIT);
        }
        return result;
    }

    
}
