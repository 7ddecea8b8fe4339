/*
 * Assembles the cutout editor's menus by pairing, for each menu, a concrete builder with a
 * director. The builder creates the individual items and is bound to the menuBar field inherited
 * from the base class, so every item it makes belongs to the same editor menu bar. The director
 * fixes the order in which items are requested and added, and where separators fall. Edit, view
 * and help use cutout-specific builders, while file, cutout library and fasteners, and grid reuse
 * the default builders.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;

import javax.swing.JMenu;

public class CutoutMenuBarBuilder extends EditorMenuBarBuilder {
    
    public CutoutMenuBarBuilder(Editor editor) {
        super(editor);
    }
    
    public JMenu buildFileMenu() {
        DefaultFileMenuBuilder builder = new DefaultFileMenuBuilder(menuBar);
        EditorFileMenuDirector director = new EditorFileMenuDirector();        
        return director.makeFileMenu(builder);        
    }
   
    public JMenu buildEditMenu() {
        CutoutEditMenuBuilder builder = new CutoutEditMenuBuilder(menuBar);
        EditorEditMenuDirector director = new EditorEditMenuDirector();
        return director.makeEditMenu(builder);
    }
   
    public JMenu buildCutoutLibraryAndFastenersMenu() {
        DefaultCutoutLibraryAndFastenersMenuBuilder builder = new DefaultCutoutLibraryAndFastenersMenuBuilder(menuBar);
        EditorCutoutLibraryAndFastenerMenuDirector director = new EditorCutoutLibraryAndFastenerMenuDirector();
        return director.makeCutoutLibraryAndFastenerMenu(builder);        
    }
    
    public JMenu buildGridMenu() {
        DefaultGridMenuBuilder builder = new DefaultGridMenuBuilder(menuBar);
        GridMenuDirector director = new GridMenuDirector();
        return director.makeGridMenu(builder);        
    }
   
    public JMenu buildViewMenu() {
        CutoutViewMenuBuilder builder = new CutoutViewMenuBuilder(menuBar);
        EditorViewMenuDirector director = new EditorViewMenuDirector();
        return director.makeViewMenu(builder);
    }          
    
    public JMenu buildHelpMenu() {
        CutoutHelpMenuBuilder builder = new CutoutHelpMenuBuilder(menuBar);
        EditorHelpMenuDirector director = new EditorHelpMenuDirector();
        return director.makeHelpMenu(builder);
    }
}
