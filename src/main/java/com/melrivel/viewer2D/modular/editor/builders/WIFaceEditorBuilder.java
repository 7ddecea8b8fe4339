/*
 * Editor builder for a WIFaceEditor marked not free-editable. It builds the canvas with a
 * WIFaceCanvasBuilder and a CanvasDirector, giving the editor the canvas's selection manager along
 * the way. The sketch bar and the full work instruction tool bar are built the same way, from
 * builders that receive the editor. No context bar method is overridden here, so that part comes
 * from Editor2DBuilder.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.WIFaceEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.WIFaceSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.FullWIToolBarBuilder;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.WIFaceCanvasBuilder;

/**
 * Builder for the work instruction face editor. It is not free-editable, so only work instruction
 * things can be selected.
 */
public class WIFaceEditorBuilder extends Editor2DBuilder {
    public WIFaceEditorBuilder() {
        super(new WIFaceEditor());
        editor.setFreeEditable(false);
    }

    @Override
    public Canvas buildCanvas() {
        WIFaceCanvasBuilder canvasBuilder = new WIFaceCanvasBuilder();
        // The editor keeps the selection manager of the canvas the builder already holds.
        editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());
        CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
        canvasDirector.makeCanvas();
        // The canvas is taken from the director after makeCanvas, so the caller gets the finished
        // canvas.
        return canvasDirector.getCanvas();
    }
    @Override
    public EditorSketchBar buildSketchBar() {
        WIFaceSketchBarBuilder sketchBarBuilder = new WIFaceSketchBarBuilder(this.getEditor());
        EditorSketchBarDirector editorSketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
        editorSketchBarDirector.makeSketchBar();
        return editorSketchBarDirector.getSketchBar();
    }
    @Override
    public EditorToolBar buildToolBar() {
        // This is the same tool bar builder that the work instruction flat pattern editor builder
        // uses.
        FullWIToolBarBuilder toolBarBuilder = new FullWIToolBarBuilder(this.getEditor());
        EditorToolBarDirector editorToolBarDirector = new EditorToolBarDirector(toolBarBuilder);
        editorToolBarDirector.makeToolBar();
        return editorToolBarDirector.getToolBar();
    }
    @Override
    public WIFaceEditor getEditor() {
        // Casts the stored editor back to the WIFaceEditor the constructor passed in.
        return (WIFaceEditor)editor;
    }
}
