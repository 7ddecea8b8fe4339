/*
 * Fills the builder's Graphics menu with template export, template import and the graphics
 * converter, in that order, skipping any item the builder returns as null. It accepts only
 * DefaultGraphicsMenuBuilder, so any other graphics builder must subclass it to be used here.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.menubar.menuitems.EditorMenuItem;

import javax.swing.JMenu;

public class EditorGraphicsMenuDirector {
    
    public JMenu makeGraphicsMenu(DefaultGraphicsMenuBuilder builder) {
        JMenu m = builder.getMenu();
        
        EditorMenuItem mit;
        mit = builder.buildExportGraphicsTemplateMIT();
        if ( null !=  mit){
            m.add(mit);
        }
         
        mit = builder.buildImportGraphicsTemplateMIT();
        if ( null !=  mit){
            m.add(mit);
        }
        
        mit = builder.buildGraphicsConverterMIT();
        if ( null !=  mit){
            m.add(mit);
        }
        
        return m;
    }
}
