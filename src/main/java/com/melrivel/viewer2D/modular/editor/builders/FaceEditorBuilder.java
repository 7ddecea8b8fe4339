/*
 * Supplies the face editor's parts to the Editor2DBuilder base. The constructor creates a
 * FaceEditor and marks it free-editable. Each build method pairs a face-specific or default
 * builder with its director and returns the result. Among the builders here it alone overrides
 * buildMenuBar, using a face menu bar builder. The build methods work on the editor created in the
 * constructor.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.FaceCanvasBuilder;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.FaceEditor;
import com.melrivel.viewer2D.modular.editor.menubar.builders.EditorMenuBarDirector;
import com.melrivel.viewer2D.modular.editor.menubar.builders.FaceMenuBarBuilder;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.FaceSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.DefaultToolBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;

public class FaceEditorBuilder extends Editor2DBuilder {
    public FaceEditorBuilder() {
        super(new FaceEditor());
        // The editor field is set by the super constructor, so it can be configured here; the face
        // editor is the one builder here that allows free editing.
        editor.setFreeEditable(true);
    }
    @Override
    public EditorMenuBar buildMenuBar() {
        FaceMenuBarBuilder menuBarBuilder = new FaceMenuBarBuilder(this.getEditor());
        EditorMenuBarDirector menuBarDirector = new EditorMenuBarDirector();
        return menuBarDirector.makeMenuBar(menuBarBuilder);
    }
    @Override
    public Canvas buildCanvas() {
        FaceCanvasBuilder canvasBuilder = new FaceCanvasBuilder();
        // The editor is handed the selection manager of this builder's canvas before the director
        // runs the build steps.
        editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());
        CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
        canvasDirector.makeCanvas();
        return canvasDirector.getCanvas();
    }
    @Override
    public EditorSketchBar buildSketchBar() {
        FaceSketchBarBuilder sketchBarBuilder = new FaceSketchBarBuilder(this.getEditor());
        EditorSketchBarDirector editorSketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
        editorSketchBarDirector.makeSketchBar();
        return editorSketchBarDirector.getSketchBar();    
    }
    @Override
    public EditorToolBar buildToolBar() {
        DefaultToolBarBuilder defaultToolBarBuilder = new DefaultToolBarBuilder(this.getEditor());
        EditorToolBarDirector editorToolBarDirector = new EditorToolBarDirector(defaultToolBarBuilder);
        editorToolBarDirector.makeToolBar();
        return editorToolBarDirector.getToolBar();      
    }
    @Override
    public FaceEditor getEditor() {
        // The cast matches the FaceEditor passed to super in the constructor, giving callers and
        // the bar builders the narrower type.
        return (FaceEditor)editor;
    }
}
