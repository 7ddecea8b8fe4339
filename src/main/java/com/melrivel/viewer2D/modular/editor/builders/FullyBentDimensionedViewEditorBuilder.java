/*
 * Supplies the fully bent dimensioned view editor's parts to the Editor2DBuilder base. The
 * constructor creates that editor with free editing off, and the canvas, sketch bar and tool bar
 * methods each run a specific builder through its director. The sketch and tool bar builders are
 * the dimensioned-view ones also used by the unbent dimensioned view editor, so changes to them
 * affect both. Only the canvas builder is specific to the fully bent view, and buildMenuBar is not
 * overridden here.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.FullyBentDimensionedViewCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.FullyBentDimensionedViewEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.DimensionedViewSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.DimensionedViewsToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;

public class FullyBentDimensionedViewEditorBuilder extends Editor2DBuilder {
    public FullyBentDimensionedViewEditorBuilder() {
        super(new FullyBentDimensionedViewEditor());
        editor.setFreeEditable(false);
    }
    
    @Override
    public Canvas buildCanvas() {
        FullyBentDimensionedViewCanvasBuilder canvasBuilder = new FullyBentDimensionedViewCanvasBuilder();
        // The selection manager is taken from the builder's canvas before the director assembles
        // it, the same order as the other editor builders.
        editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());
        CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
        canvasDirector.makeCanvas();
        return canvasDirector.getCanvas();
    }
    @Override
    public EditorSketchBar buildSketchBar() {
        DimensionedViewSketchBarBuilder sketchBarBuilder = new DimensionedViewSketchBarBuilder(this.getEditor());
        EditorSketchBarDirector editorSketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
        editorSketchBarDirector.makeSketchBar();
        return editorSketchBarDirector.getSketchBar();   
        
    }
    @Override
    public EditorToolBar buildToolBar() {
        DimensionedViewsToolBarBuilder dimensionedViewsToolBarBuilder = new DimensionedViewsToolBarBuilder(this.getEditor());
        EditorToolBarDirector editorToolBarDirector = new EditorToolBarDirector(dimensionedViewsToolBarBuilder);
        editorToolBarDirector.makeToolBar();
        return editorToolBarDirector.getToolBar();      
    }
    @Override
    public FullyBentDimensionedViewEditor getEditor() {
        // The cast matches the editor created in the constructor.
        return (FullyBentDimensionedViewEditor)editor;
    }
    
}
