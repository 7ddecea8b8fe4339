/*
 * Assembles an EditorToolBar from a builder in two passes. makeToolBar first asks the builder for
 * every button and multi-select tool, then adds each one that is not null in a fixed order, so a
 * builder drops an item simply by returning null. Some items are also handed to toolbar setters,
 * and the undo, redo and paste buttons have their actions cast to the editor action types. The
 * toolbar is the one the builder created, so getToolBar returns the same instance before and after
 * makeToolBar.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.config.Config;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.actions.EditorPasteAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorRedoAction;
import com.melrivel.viewer2D.modular.editor.actions.EditorUndoAction;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButton;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarToggleButton;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

/**
 * Simple way to construct a {@link EditorToolBar} object with a
 * {@link EditorToolBarBuilder}
 *
 */
public class EditorToolBarDirector {
    
    private EditorToolBarBuilder builder;
    
    public EditorToolBarDirector(EditorToolBarBuilder builder) {
        this.builder = builder;
    }
    
    public void makeToolBar() {
        
        EditorToolBarButton acceptAndCloseButton = builder.buildAcceptAndCloseButton();
        EditorToolBarButton rejectAndCloseButton = builder.buildRejectAndCloseButton();

        EditorToolBarButton symmetryButton = builder.buildSymmetryButton();
        
        EditorToolBarButton cutButton = builder.buildCutButton();
        EditorToolBarButton copyButton = builder.buildCopyButton();
        EditorToolBarButton pasteButton = builder.buildPasteButton();
        
        EditorToolBarButton showPartTreeButton = builder.buildShowPartTreeButton();
        
        EditorToolBarButton zoomInButton = builder.buildZoomInButton();
        EditorToolBarButton zoomOutButton = builder.buildZoomOutButton();
        EditorToolBarButton resetViewButton = builder.buildResetViewButton();
        
        EditorToolBarToggleButton gridToggleButton = builder.buildGridToggleButton();
        EditorToolBarButton gridSizeButton = builder.buildGridSizeButton();
        EditorToolBarToggleButton gridSnapButton = builder.buildGridSnapButton();
        
        EditorToolBarButton undoButton = builder.buildUndoButton();
        EditorToolBarButton redoButton = builder.buildRedoButton();
        
        MultiSelectTool thingDrawnSideTogMST = builder.buildThingDrawnSideToggleMST();
        MultiSelectTool drawPanTogMST = builder.buildDrawPanToggleMST();
        
        // This is the builder's own toolbar, not a new one.
        EditorToolBar toolBar = getToolBar();
        
        // Accept and close is added first, so it leads the toolbar whenever the builder supplies
        // it.
        if (null != acceptAndCloseButton) {
            toolBar.add(acceptAndCloseButton);
        }
        
        if (null != rejectAndCloseButton) {
            toolBar.add(rejectAndCloseButton);
        }

        // The symmetry button is built for every user but added only for program admins; otherwise
        // it is dropped.
        if (Config.Instance().isProgramAdmin() && null != symmetryButton) {
            toolBar.add(symmetryButton);
        }
        
        if (null != cutButton) {
            toolBar.add(cutButton);
        }
        
        if (null != copyButton) {
            toolBar.add(copyButton);
        }
        
        if (null != pasteButton) {
            // The cast throws ClassCastException if the paste button's action is of another type,
            // and it runs before the button is added.
            toolBar.setPasteAction((EditorPasteAction) pasteButton.getAction());
            toolBar.add(pasteButton);
        }
        
        if (null != showPartTreeButton) {
            toolBar.add(showPartTreeButton);
        }
        
        if (null != zoomInButton) {
            // The zoom and grid setters give the toolbar direct references to these buttons
            // besides placing them in it.
            toolBar.setZoomInButton(zoomInButton);
            toolBar.add(zoomInButton);
        }
        
        if (null != zoomOutButton) {
            toolBar.setZoomOutButton(zoomOutButton);
            toolBar.add(zoomOutButton);
        }
        
        if (null != resetViewButton) {
            toolBar.add(resetViewButton);
        }
        
        if (null != gridToggleButton) {
            toolBar.setGridToggleButton(gridToggleButton);
            toolBar.add(gridToggleButton);
        }
        
        if (null != gridSizeButton) {
            toolBar.add(gridSizeButton);
        }
        
        if (null != gridSnapButton) {
            toolBar.setGridSnapButton(gridSnapButton);
            toolBar.add(gridSnapButton);
        }
        
        if (null != undoButton) {
            // Undo and redo actions are registered the same way as paste and need the matching
            // action types.
            toolBar.setUndoAction((EditorUndoAction) undoButton.getAction());
            toolBar.add(undoButton);
        }
        
        if (null != redoButton) {
            toolBar.setRedoAction((EditorRedoAction) redoButton.getAction());
            toolBar.add(redoButton);
        }
        
        if (null != thingDrawnSideTogMST) {
            toolBar.setThingDrawnSideTogMST(thingDrawnSideTogMST);
            // The multi-select tool itself is not added; its component is, after the tool is
            // registered with the toolbar.
            toolBar.add(thingDrawnSideTogMST.getComponent());
        }

        if (null != drawPanTogMST) {
            toolBar.setDrawPanTogMST(drawPanTogMST);
            toolBar.add(drawPanTogMST.getComponent());
        }

    }
    
    public EditorToolBar getToolBar() {
        // Delegates to the builder, which created the toolbar in its constructor.
        return builder.getToolBar();
    }
    
}
