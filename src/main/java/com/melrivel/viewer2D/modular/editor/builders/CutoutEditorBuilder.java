/*
 * Supplies the parts of a cutout editor to Editor2DDirector: a cutout menu bar, canvas and sketch
 * bar, the default tool bar, and a cutout context bar and placement checker. Each build method
 * wraps a fresh part builder in its director and returns the result, and Editor2DDirector fixes
 * the order in which they run. All parts are built against the single CutoutEditor made in the
 * constructor.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManager;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManagerFactory;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.CutoutCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.CutoutEditor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.menubar.builders.CutoutMenuBarBuilder;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.CutoutSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.DefaultToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;

public class CutoutEditorBuilder extends Editor2DBuilder {

    public CutoutEditorBuilder() {
        super(new CutoutEditor());
        // Set before any part is built, so every part sees a freely editable editor.
        editor.setFreeEditable(true);
    }

    @Override
    public EditorMenuBar buildMenuBar() {
        CutoutMenuBarBuilder menuBarBuilder = new CutoutMenuBarBuilder(getEditor());
        EditorMenuBarDirector menuBarDirector = new EditorMenuBarDirector();
        // EditorMenuBarDirector returns the menu bar directly from makeMenuBar, while the other
        // directors build first and hand the result out through a getter.
        return menuBarDirector.makeMenuBar(menuBarBuilder); 
    }

    @Override
    public Canvas buildCanvas() {
        CutoutCanvasBuilder canvasBuilder = new CutoutCanvasBuilder();
        
        // NOTE: code below the canvas expects the canvas to own the selection manager
        // and code above it expects the editor to, so both share the same one.
        editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());

        // The editor now holds the canvas builder's selection manager.
        // Editor2DDirector.addContextBar relies on this when it registers the context manager for
        // selection changes.
        CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
        canvasDirector.makeCanvas();
        return canvasDirector.getCanvas();
    }

    @Override
    public EditorSketchBar buildSketchBar() {
        CutoutSketchBarBuilder sketchBarBuilder = new CutoutSketchBarBuilder(getEditor());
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
        // Replaces the default context bar from Editor2DBuilder with the cutout variant.
        return EditorContextBarFactory.createCutoutEditorContextBar(editor);
    }

    @Override
    public Thing2DDesignCheckManager buildDesignCheckManager() {
        // Replaces the default placement checker with the cutout one.
        return Thing2DDesignCheckManagerFactory.createCutoutEditorPlacementChecker(editor);
    }

    public CutoutEditor getEditor() {
        // The constructor hands the superclass a new CutoutEditor and the field is final, so this
        // cast always succeeds.
        return (CutoutEditor) editor;
    }
}
