/*
 * Supplies the parts of an assembly editor to Editor2DDirector: a cutout-style menu bar and
 * canvas, an assembly sketch bar, the default tool bar, and an assembly context bar and placement
 * checker. Each build method hands a fresh part builder to its director and returns the finished
 * part, while Editor2DDirector decides the order of the calls. Every part is built against the one
 * editor created in the constructor.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManager;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManagerFactory;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.CutoutCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.AssemblyThing2DEditor;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.menubar.builders.CutoutMenuBarBuilder;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.AssemblyThing2DSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.DefaultToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;

public class AssemblyThing2DEditorBuilder extends Editor2DBuilder {

    public AssemblyThing2DEditorBuilder() {
        super(new AssemblyThing2DEditor());
        // Marks the editor as freely editable before any part is built.
        editor.setFreeEditable(true);
    }

    @Override
    public EditorMenuBar buildMenuBar() {
        // Reuses the cutout menu bar builder, so an assembly editor gets the same menus as a
        // cutout editor.
        CutoutMenuBarBuilder menuBarBuilder = new CutoutMenuBarBuilder(getEditor());
        EditorMenuBarDirector menuBarDirector = new EditorMenuBarDirector();
        return menuBarDirector.makeMenuBar(menuBarBuilder); 
    }

    @Override
    public Canvas buildCanvas() {
        CutoutCanvasBuilder canvasBuilder = new CutoutCanvasBuilder();

        // NOTE: code below the canvas expects the canvas to own the selection manager
        // and code above it expects the editor to, so both share the same one.
        editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());

        // The selection manager is taken from the builder's canvas before the director assembles
        // it. Editor2DDirector.addContextBar later registers on the editor's selection manager, so
        // it has to be set here, during addCanvas.
        CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
        canvasDirector.makeCanvas();
        return canvasDirector.getCanvas();
    }

    @Override
    public EditorSketchBar buildSketchBar() {
        // The sketch bar is the assembly variant; the menu, canvas and tool bar builders match
        // those used by CutoutEditorBuilder.
        AssemblyThing2DSketchBarBuilder sketchBarBuilder = new AssemblyThing2DSketchBarBuilder(getEditor());
        EditorSketchBarDirector sketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
        sketchBarDirector.makeSketchBar();
        return sketchBarDirector.getSketchBar();
    }

    @Override
    public EditorToolBar buildToolBar() {
        DefaultToolBarBuilder toolBarBuilder = new DefaultToolBarBuilder(getEditor());
        EditorToolBarDirector toolBarDirector = new EditorToolBarDirector(toolBarBuilder);
        toolBarDirector.makeToolBar();
        return toolBarDirector.getToolBar();
    }

    @Override
    public EditorContextBar buildContextBar() {
        // Replaces Editor2DBuilder's default context bar with the assembly variant.
        return EditorContextBarFactory.createAssemblyThing2DEditorContextBar(editor);
    }

    @Override
    public Thing2DDesignCheckManager buildDesignCheckManager() {
        // Placement checks come from the assembly checker instead of the default one in
        // Editor2DBuilder.
        return Thing2DDesignCheckManagerFactory.createAssemblyThing2DEditorPlacementChecker(editor);
    }

    public CutoutEditor getEditor() {
        // Casts the stored editor to CutoutEditor so that the part builders taking one can be
        // given it. The cast succeeds only if the editor passed to the superclass is a
        // CutoutEditor; otherwise it throws ClassCastException at run time.
        return (CutoutEditor) editor;
    }
}
