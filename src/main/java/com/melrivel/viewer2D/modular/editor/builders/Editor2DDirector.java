/*
 * Assembles an editor from the parts an Editor2DBuilder supplies and wires them together through
 * listeners. makeEditor runs the add steps in a fixed order because later steps read what earlier
 * ones stored on the editor. A part whose build returns null is left out and its wiring skipped,
 * except the menu bar, which is set even when null. The editor ends in move mode.
 */
package com.melrivel.viewer2D.modular.editor.builders;

import com.melrivel.designcheck.ResultHandlerManager;
import com.melrivel.designcheck.thing2d.Thing2DDesignCheckManager;
import com.melrivel.viewer2D.Viewer2DParent;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorSketchBar;
import com.melrivel.viewer2D.modular.editor.EditorStatusBar;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.MouseRouter;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.modes.movemode.MoveSketchMode;
import com.melrivel.viewer2D.modular.editor.mouse.managers.MouseWheelManager;

import javax.swing.JComponent;

public class Editor2DDirector {

    /**
     * Sole source of the editor and its parts; getEditor delegates to it on every call.
     */
    public Editor2DBuilder builder;

    public Editor2DDirector(Editor2DBuilder builder) {
        this.builder = builder;
    }

    public void makeEditor() {
        // Builds an editor with no Viewer2DParent.
        makeEditor(null);
    }

    public void makeEditor(Viewer2DParent parent) {

        Editor editor = getEditor();
        editor.setViewer2DParent(parent);
        EditorSketchModeManager sketchModeManager = editor.getSketchManager();
        MouseRouter mouseRouter = editor.getMouseRouter();

        // context menu may depend on selection
        mouseRouter.addSelectableUnderMouseChangedListener(editor.getPopupMenu());
        
        // addToolBar reads the canvas that addCanvas stored, and addStatusBar reads the tool bar
        // that addToolBar stored. addContextBar uses the selection manager that the cutout
        // builders set inside buildCanvas, so these steps must keep this order.
        addCanvas();
        addToolBar();
        addSketchBar();
        addStatusBar();
        addContextBar();
        addDesignCheckAids();
        setMenuBar();

        // Set last, so the sketch bar, status bar and context bar have already registered their
        // mode-changed listeners when the first mode is set.
        sketchModeManager.setMode(new MoveSketchMode(editor));
    }

    private void addCanvas() {
        Editor editor = getEditor();
        EditorSketchModeManager sketchModeManager = editor.getSketchManager();
        MouseRouter mouseRouter = editor.getMouseRouter();

        // For the cutout and assembly builders, this call also sets the editor's selection
        // manager.
        Canvas canvas = builder.buildCanvas();
        if (null != canvas) {
            mouseRouter.addMouseWheelMovedListener(new MouseWheelManager(canvas));
            canvas.setSketchManager(sketchModeManager);
            mouseRouter.setCanvas(canvas);
            // The sketch manager takes its draw options and resolution manager from this canvas,
            // so sketch modes work with the canvas's own settings.
            sketchModeManager.setDrawOptions(canvas.getDrawOptions());
            sketchModeManager.setResolutionManager(canvas.getResolutionManager());

            JComponent canvasComponent = canvas.getComponent();
            // One MouseRouter serves as the mouse, wheel, motion and focus listener on the canvas
            // component.
            canvasComponent.addMouseListener(mouseRouter);
            canvasComponent.addMouseWheelListener(mouseRouter);
            canvasComponent.addMouseMotionListener(mouseRouter);
            canvasComponent.addFocusListener(mouseRouter);
            // Stored only when a canvas was built; on null, none of this wiring happens.
            editor.setCanvas(canvas);
        }
    }

    private void addToolBar() {
        Editor editor = getEditor();
        Canvas canvas = editor.getCanvas();
        MouseRouter mouseRouter = editor.getMouseRouter();
        EditorToolBar toolBar = builder.buildToolBar();

        if (null != toolBar) {
            editor.setToolBar(toolBar);
            editor.addRootThingChangedListener(toolBar);
            // Grid snap and grid toggle changes on the tool bar are delivered to the canvas that
            // addCanvas stored.
            toolBar.addGridSnapChangedListener(canvas);
            toolBar.addGridToggleChangedListener(canvas);
            toolBar.addDrawPanChangedListener(mouseRouter.getDrawPanChangedListener());
        }
    }

    private void addSketchBar() {
        Editor editor = getEditor();
        EditorSketchModeManager sketchModeManager = editor.getSketchManager();
        EditorSketchBar sketchBar = builder.buildSketchBar();
        if (null != sketchBar) {
            sketchModeManager.addSketchModeChangedListener(sketchBar.getSketchModeChangedListener());
            editor.setSketchBar(sketchBar);
        }
    }

    private void addStatusBar() {
        Editor editor = getEditor();
        EditorSketchModeManager sketchModeManager = editor.getSketchManager();
        // This is the tool bar stored by addToolBar; when none was built, the side-changed wiring
        // below is skipped.
        EditorToolBar toolBar = editor.getToolBar();
        MouseRouter mouseRouter = editor.getMouseRouter();
        EditorStatusBar statusBar = builder.buildStatusBar();
        if (null != statusBar) {
            editor.setStatusBar(statusBar);
            sketchModeManager.addSketchModeChangedListener(statusBar.getStatusBarModeChangedListener());
            mouseRouter.addUnsnappedMouseMovedListener(statusBar.getStatusBarUnsnappedMouseMovedListener());
            editor.addRootThingChangedListener(statusBar.getStatusBarRootThingChangedListener());

            if (null != toolBar) {
                toolBar.addSideChangedListener(statusBar.getStatusBarSideChangedListener());
            }
        }
    }

    private void addContextBar() {
        Editor editor = getEditor();
        EditorSketchModeManager sketchModeManager = editor.getSketchManager();
        EditorContextBar contextBar = builder.buildContextBar();
        if (null != contextBar) {
            // The context manager receives both sketch-mode and selection changes; the editor's
            // selection manager must already be set at this point.
            sketchModeManager.addSketchModeChangedListener(contextBar.getContextManager());
            editor.getSelectionManager().addSelectionChangedListener(contextBar.getContextManager());
            editor.setContextBar(contextBar);
        }
    }

    private void addDesignCheckAids() {
        ResultHandlerManager resultHandlerManager = builder.buildResultHandlerManager();
        // A null result leaves the editor's current result handler or checker untouched.
        if (null != resultHandlerManager) {
            getEditor().setResultHandlerManager(resultHandlerManager);
        }

        Thing2DDesignCheckManager designCheckManager = builder.buildDesignCheckManager();
        if (null != designCheckManager) {
            getEditor().setDesignCheckManager(designCheckManager);
        }
    }

    private void setMenuBar() {
        // Unlike the other parts, the menu bar is set even when the builder returns null, which
        // Editor2DBuilder does by default.
        getEditor().setEditorMenuBar(builder.buildMenuBar());
    }

    public Editor getEditor() {
        // Delegates on every call, so the editor always comes from the current builder.
        return builder.getEditor();
    }
}
