/*
 * Editor builder for a WIFlatpatternEditor marked not free-editable, with an optional parent
 * window. The canvas, sketch bar and tool bar each come from a matching builder run by a director.
 * The canvas step first gives the editor the canvas's selection manager, so both work on one
 * selection. The tool bar is the full work instruction one, as for the face editor.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.WIFlatpatternEditor;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.EditorSketchBarDirector;
import com.melrivel.viewer2D.modular.editor.sketchbar.builders.WIFlatpatternSketchBarBuilder;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.EditorToolBarDirector;
import com.melrivel.viewer2D.modular.editor.toolbar.builders.FullWIToolBarBuilder;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.canvas.builders.CanvasDirector;
import com.melrivel.viewer2D.modular.canvas.builders.WIFlatpatternCanvasBuilder;

/**
 * Builder for the work instruction flat pattern editor. It is not free-editable, so only work
 * instruction things can be selected.
 */
public class WIFlatpatternEditorBuilder extends Editor2DBuilder {
    public WIFlatpatternEditorBuilder() {
        super(new WIFlatpatternEditor());
        editor.setFreeEditable(false);
    }

    /**
     * The editor reports its edits to the given parent window.
     */
    public WIFlatpatternEditorBuilder(Viewer2DParent viewer2DParent) {
        // Runs the no-argument constructor first, so the editor exists and is set not
        // free-editable before the parent is attached.
        this();
        editor.setViewer2DParent(viewer2DParent);
    }

    @Override
    public Canvas buildCanvas() {
        WIFlatpatternCanvasBuilder canvasBuilder = new WIFlatpatternCanvasBuilder();
        // The editor keeps the selection manager of the canvas the builder already holds.
        editor.setSelectionManager(canvasBuilder.getCanvas().getSelectionManager());
        CanvasDirector canvasDirector = new CanvasDirector(canvasBuilder);
        canvasDirector.makeCanvas();
        // The director's canvas is returned only after makeCanvas has run.
        return canvasDirector.getCanvas();
    }
    @Override
    public EditorSketchBar buildSketchBar() {
        // The sketch bar builder gets the typed editor from getEditor.
        WIFlatpatternSketchBarBuilder sketchBarBuilder = new WIFlatpatternSketchBarBuilder(this.getEditor());
        EditorSketchBarDirector editorSketchBarDirector = new EditorSketchBarDirector(sketchBarBuilder);
        editorSketchBarDirector.makeSketchBar();
        return editorSketchBarDirector.getSketchBar();
    }
    @Override
    public EditorToolBar buildToolBar() {
        FullWIToolBarBuilder toolBarBuilder = new FullWIToolBarBuilder(this.getEditor());
        EditorToolBarDirector editorToolBarDirector = new EditorToolBarDirector(toolBarBuilder);
        editorToolBarDirector.makeToolBar();
        return editorToolBarDirector.getToolBar();
    }
    @Override
    public WIFlatpatternEditor getEditor() {
        // Casts back to the WIFlatpatternEditor that both constructors pass to the superclass.
        return (WIFlatpatternEditor)editor;
    }
}
