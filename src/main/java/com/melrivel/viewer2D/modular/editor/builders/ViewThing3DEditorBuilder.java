/*
 * Editor builder that creates a ViewThing3DEditor marked not free-editable and supplies its parts.
 * The canvas, sketch bar and tool bar are each made by a matching builder run by a director, and
 * the context bar comes from a factory. The canvas step also hands the canvas's selection manager
 * to the editor, so the editor and the canvas share one selection. The sketch bar and tool bar
 * builders are given the editor, so they are built for it.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.ViewThing3DEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.ViewThing3DSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.ViewThing3DEditorToolBarBuilder;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.ViewThing3DCanvasBuilder;

/**
 * Builder for the editor of views of 3D things, with its own context bar.
 */
public class ViewThing3DEditorBuilder extends Editor2DBuilder {
    public ViewThing3DEditorBuilder() {
        super(new ViewThing3DEditor());
        editor.setFreeEditable(false);
    }

    @Override
    public Canvas buildCanvas() {
        ViewThing3DCanvasBuilder canvasBuilder = new ViewThing3DCanvasBuilder();
        // The editor keeps the selection manager of the canvas the builder already holds.
        editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());
        CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
        canvasDirector.makeCanvas();
        return canvasDirector.getCanvas();
    }
    @Override
    public EditorSketchBar buildSketchBar() {
        // getEditor returns the typed editor, so the sketch bar builder receives a
        // ViewThing3DEditor.
        ViewThing3DSketchBarBuilder sketchBarBuilder = new ViewThing3DSketchBarBuilder(this.getEditor());
        EditorSketchBarDirector editorSketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
        editorSketchBarDirector.makeSketchBar();
        return editorSketchBarDirector.getSketchBar();
    }
    @Override
    public EditorToolBar buildToolBar() {
        ViewThing3DEditorToolBarBuilder toolBarBuilder = new ViewThing3DEditorToolBarBuilder(this.getEditor());
        EditorToolBarDirector editorToolBarDirector = new EditorToolBarDirector(toolBarBuilder);
        editorToolBarDirector.makeToolBar();
        return editorToolBarDirector.getToolBar();
    }
    @Override
    public EditorContextBar buildContextBar() {
        // Unlike the other parts, the context bar comes from a factory method instead of a builder
        // and director.
        return EditorContextBarFactory.createViewThing3DEditorContextBar(editor);
    }
    @Override
    public ViewThing3DEditor getEditor() {
        // The cast relies on the ViewThing3DEditor passed to the superclass constructor.
        return (ViewThing3DEditor)editor;
    }
}
