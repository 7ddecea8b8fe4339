/*
 * Supplies the pick-a-base-face editor's parts to the Editor2DBuilder base. Its constructor
 * creates a PickABaseFaceEditor with free editing off. The canvas, sketch bar and tool bar methods
 * each pass a pick-a-base-face builder to its director and return what the director made.
 * buildMenuBar is not overridden.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.PickABaseFaceCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.PickABaseFaceEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.PickABaseFaceSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.PickABaseFaceToolBarBuilder;

public class PickABaseFaceEditorBuilder extends Editor2DBuilder {
    public PickABaseFaceEditorBuilder() {
        super(new PickABaseFaceEditor());
        // Free editing is turned off right after super stores the editor, before any build method
        // on this object can read it.
        editor.setFreeEditable(false);
    }
    
    @Override
    public Canvas buildCanvas() {
        PickABaseFaceCanvasBuilder canvasBuilder = new PickABaseFaceCanvasBuilder();
        // Wires the editor to the selection manager of the canvas held by this builder, before the
        // director runs the build steps.
        editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());
        CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
        canvasDirector.makeCanvas();
        return canvasDirector.getCanvas();
    }
    @Override
    public EditorSketchBar buildSketchBar() {
        PickABaseFaceSketchBarBuilder sketchBarBuilder = new PickABaseFaceSketchBarBuilder(this.getEditor());
        EditorSketchBarDirector editorSketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
        editorSketchBarDirector.makeSketchBar();
        return editorSketchBarDirector.getSketchBar();   
    }
    @Override
    public EditorToolBar buildToolBar() {
        PickABaseFaceToolBarBuilder dimensionedViewsToolBarBuilder = new PickABaseFaceToolBarBuilder(this.getEditor());
        EditorToolBarDirector editorToolBarDirector = new EditorToolBarDirector(dimensionedViewsToolBarBuilder);
        editorToolBarDirector.makeToolBar();
        return editorToolBarDirector.getToolBar();      
    }
    @Override
    public PickABaseFaceEditor getEditor() {
        // The cast matches the PickABaseFaceEditor created in the constructor.
        return (PickABaseFaceEditor)editor;
    }
    
}
