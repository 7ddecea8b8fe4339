/*
 * Builds the face editor's menu bar by overriding each menu factory of EditorMenuBarBuilder with
 * the same two-step pattern. First a Default builder for that menu is created over the inherited
 * menuBar, then a new director turns that builder into a JMenu. Each call creates a fresh builder
 * and director pair, and nothing is kept between calls in this class.
 */
package com.melrivel.viewer2D.modular.editor.menubar.builders;

import com.melrivel.viewer2D.modular.editor.FaceEditor;

import javax.swing.JMenu;

public class FaceMenuBarBuilder extends EditorMenuBarBuilder {
    
    public FaceMenuBarBuilder(FaceEditor faceEditor) {
        super(faceEditor);
    }

    @Override
    public JMenu buildFileMenu() {
        // menuBar is an inherited field, and every override below passes that same menu bar to its
        // builder.
        DefaultFileMenuBuilder menuBuilder = new DefaultFileMenuBuilder(menuBar);
        EditorFileMenuDirector builder = new EditorFileMenuDirector();
        return builder.makeFileMenu(menuBuilder);
    }

    @Override
    public JMenu buildEditMenu() {
        DefaultEditMenuBuilder menuBuilder = new DefaultEditMenuBuilder(menuBar);
        EditorEditMenuDirector builder = new EditorEditMenuDirector();
        return builder.makeEditMenu(menuBuilder);
    }

    @Override
    public JMenu buildCutoutLibraryAndFastenersMenu() {
        DefaultCutoutLibraryAndFastenersMenuBuilder menuBuilder = new DefaultCutoutLibraryAndFastenersMenuBuilder(menuBar);
        EditorCutoutLibraryAndFastenerMenuDirector builder = new EditorCutoutLibraryAndFastenerMenuDirector();
        return builder.makeCutoutLibraryAndFastenerMenu(menuBuilder);
    }

    @Override
    public JMenu buildGridMenu() {
        // GridMenuDirector's makeGridMenu takes DefaultGridMenuBuilder itself rather than a base
        // builder type.
        DefaultGridMenuBuilder menuBuilder = new DefaultGridMenuBuilder(menuBar);
        GridMenuDirector builder = new GridMenuDirector();
        return builder.makeGridMenu(menuBuilder);
    }

    @Override
    public JMenu buildViewMenu() {
        // DefaultViewMenuBuilder must extend EditorViewMenuBuilder, since makeViewMenu takes that
        // type; its overrides decide which View items appear.
        DefaultViewMenuBuilder menuBuilder = new DefaultViewMenuBuilder(menuBar);
        EditorViewMenuDirector builder = new EditorViewMenuDirector();
        return builder.makeViewMenu(menuBuilder);
    }

    @Override
    public JMenu buildGraphicsMenu() {
        DefaultGraphicsMenuBuilder menuBuilder = new DefaultGraphicsMenuBuilder(menuBar);
        EditorGraphicsMenuDirector builder = new EditorGraphicsMenuDirector();
        return builder.makeGraphicsMenu(menuBuilder);
    }

    @Override
    public JMenu buildHelpMenu() {
        DefaultHelpMenuBuilder menuBuilder = new DefaultHelpMenuBuilder(menuBar);
        EditorHelpMenuDirector builder = new EditorHelpMenuDirector();
        return builder.makeHelpMenu(menuBuilder);
    }

    
    
}
