/*
 * Base for the builders that Editor2DDirector drives: it holds one editor, fixed at construction,
 * and exposes one build method per editor part. Each subclass must supply the canvas, sketch bar,
 * tool bar and getEditor. The other parts come from factory defaults that subclasses may override.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManager;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManagerFactory;
import com.melrivel.designcheck.thing2d.Thing2DResultHandlerManagerFactory;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorMenuBar;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorStatusBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;

public abstract class Editor2DBuilder {

    /**
     * Final and set once, so every part a builder makes is tied to the same editor.
     */
    protected final Editor editor;

    public Editor2DBuilder(Editor editor) {
        this.editor = editor;
    }

    public EditorMenuBar buildMenuBar() {
        // No menu bar by default; Editor2DDirector passes this null straight to the editor.
        return null;
    }

    public abstract Canvas buildCanvas();

    public abstract EditorSketchBar buildSketchBar();

    public abstract EditorToolBar buildToolBar();

    public EditorStatusBar buildStatusBar() {
        return EditorStatusBarFactory.createEditorStatusBar(editor);
    }

    public EditorContextBar buildContextBar() {
        return EditorContextBarFactory.createDefaultContextBar(editor);
    }

    public ResultHandlerManager buildResultHandlerManager() {
        // These are the default design-check aids; Editor2DDirector skips installing either one if
        // its build method returns null.
        return Thing2DResultHandlerManagerFactory.createDefaultInteractiveManager(editor);
    }

    public Thing2DDesignCheckManager buildDesignCheckManager() {
        return Thing2DDesignCheckManagerFactory.createDefaultEditorPlacementChecker(editor);
    }

    public abstract Editor getEditor();
}
