/*
 * Supplies the editor used to create unbent views to the Editor2DBuilder base. The constructor
 * creates an UnBentViewCreationEditor that is not free-editable. Each build method pairs an
 * unbent-view-creation builder for the canvas, sketch bar or tool bar with its director and
 * returns the result. Its typed editor is also the type EditorContextBarFactory takes for this
 * editor's context bar, which is built there without a director.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.UnBentViewCreationCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.UnBentViewsCreationSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.UnBentViewCreationToolBarBuilder;

public class UnBentViewCreationEditorBuilder extends Editor2DBuilder  {
    public UnBentViewCreationEditorBuilder() {
        super(new UnBentViewCreationEditor());
        editor.setFreeEditable(false);
    }
    
    @Override
    public Canvas buildCanvas() {
        UnBentViewCreationCanvasBuilder canvasBuilder = new UnBentViewCreationCanvasBuilder();
        // The selection manager is taken from this builder's canvas before the director builds it,
        // matching the other editor builders.
        editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());
        CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
        canvasDirector.makeCanvas();
        return canvasDirector.getCanvas();
    }
    @Override
    public EditorSketchBar buildSketchBar() {
        UnBentViewsCreationSketchBarBuilder sketchBarBuilder = new UnBentViewsCreationSketchBarBuilder(this.getEditor());
        EditorSketchBarDirector editorSketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
        editorSketchBarDirector.makeSketchBar();
        return editorSketchBarDirector.getSketchBar();   
    }
    @Override
    public EditorToolBar buildToolBar() {
        UnBentViewCreationToolBarBuilder dimensionedViewsCreationToolBarBuilder = new UnBentViewCreationToolBarBuilder(this.getEditor());
        EditorToolBarDirector editorToolBarDirector = new EditorToolBarDirector(dimensionedViewsCreationToolBarBuilder);
        editorToolBarDirector.makeToolBar();
        return editorToolBarDirector.getToolBar();      
    }
    @Override
    public UnBentViewCreationEditor getEditor() {
        // Returns the base editor field cast to the UnBentViewCreationEditor made in the
        // constructor, which the sketch and tool bar builders are given.
        return (UnBentViewCreationEditor)editor;
    }  
}
