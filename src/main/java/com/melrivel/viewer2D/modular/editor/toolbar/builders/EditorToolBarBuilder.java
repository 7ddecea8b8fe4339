package com.melrivel.viewer2D.modular.editor.toolbar.builders;

import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.EditorToolBar;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarButton;
import com.melrivel.viewer2D.modular.editor.toolbar.EditorToolBarToggleButton;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

/**
 * Provides a default implementation for the
 * {@link EditorToolBarBuilder} and is extendable
 * if additional buttons are created
 * <p>
 * To create your own toolbar, override this class,
 * and override the buttons you want to add to the toolbar
 *
 */
public class EditorToolBarBuilder {


    /**
     * Created once per builder in the constructor. Every build method and getEditor work against
     * this one toolbar.
     */
    protected final EditorToolBar toolBar;

    public EditorToolBarBuilder(Editor editor) {
        // The editor is handed only to the toolbar. getEditor later reads it back from the toolbar
        // rather than from a field here.
        toolBar = new EditorToolBar(editor);
    }

    /**
     * Builds the accept and close button
     * @return The Accept and Close button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildAcceptAndCloseButton() {
        // Every default returns null, which EditorToolBarDirector treats as "leave this item off".
        // A subclass adds an item only by overriding its build method.
        return null;
    }

    /**
     * Builds the reject and close button
     * @return The Reject and Close button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildRejectAndCloseButton() {
        return null;
    }
    /**
     * Builds the symmetry tool button
     * @return The symmetry tool button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildSymmetryButton() {
        // Even when overridden, the director adds the symmetry button only for program admins.
        return null;
    }

    /**
     * Builds the cut button
     * @return The cut button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildCutButton() {
        return null;
    }
    
    /**
     * Builds the copy button
     * @return The copy button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildCopyButton() {
        return null;
    }
    
    /**
     * Builds the paste button
     * @return The paste button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildPasteButton() {
        // An overriding builder must give the button an EditorPasteAction, because the director
        // casts the action to that type.
        return null;
    }

    /**
     * Builds the part tree button
     * @return The part tree button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildShowPartTreeButton() {
        return null;
    }
    
    /**
     * Builds the zoom in button
     * @return The zoom in button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildZoomInButton() {
        return null;
    }
    
    /**
     * Builds the zoom out button
     * @return The zoom out button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildZoomOutButton() {
        return null;
    }
    
    /**
     * Builds the reset view button
     * @return The reset view button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildResetViewButton() {
        return null;
    }
    
    /**
     * Builds the grid toggle button
     * @return The grid toggle button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarToggleButton buildGridToggleButton() {
        return null;
    }
    
    /**
     * Builds the grid size button
     * @return The grid size button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildGridSizeButton() {
        return null;
    }
    
    /**
     * Builds the grid snap button
     * @return The grid snap button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarToggleButton buildGridSnapButton() {
        return null;
    }
        
    /**
     * Builds the undo button
     * @return The undo button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildUndoButton() {
        // The button's action must be an EditorUndoAction, because the director casts it.
        return null;
    }
    
    /**
     * Builds the redo button
     * @return The redo button to be added to the {@link EditorToolBar}
     */
    public EditorToolBarButton buildRedoButton() {
        // The button's action must be an EditorRedoAction, because the director casts it.
        return null;
    }
    
    /**
     * Builds the thing drawn side toggle multi-select tool
     * @return The thing drawn side toggle multi-select tool to be added to the {@link EditorToolBar}
     */
    public MultiSelectTool buildThingDrawnSideToggleMST() {
        // A non-null tool is both registered on the toolbar and shown through its getComponent
        // result.
        return null;
    }

    /**
     * Builds the draw pan toggle multi-select tool
     * @return The draw pan toggle multi-select tool to be added to the {@link EditorToolBar}
     */
    public MultiSelectTool buildDrawPanToggleMST() {
        return null;
    }
    
    /**
     * @return The {@link EditorToolBar} being built
     */
    public EditorToolBar getToolBar() {
        return toolBar;
    }

    /**
     * @return The {@link Editor} using this {@link EditorToolBarBuilder}
     */
    public Editor getEditor() {
        // Delegates to the toolbar, so the builder holds no editor reference of its own.
        return toolBar.getEditor();
    }
    
}
