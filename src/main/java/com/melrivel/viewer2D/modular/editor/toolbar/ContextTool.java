/*
 * Common base for editor context tools. It holds the editor, the auto-update flag and the object
 * under the mouse, and it defines the update path that subclasses trigger from their controls.
 * Update clears the held item, records undos for each selected object and its attachment, and
 * applies the subclass change. It then runs the placement design check, but only if a context bar
 * with a context manager exists, and repaints.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.context.EditorContextManager;

public abstract class ContextTool implements Tool {

    protected final Editor editor;
    /**
     * Passed in as iAutoUpdate by subclasses. When false, the check box and combo box subclasses
     * do not call update from their own listeners.
     */
    protected boolean NotPopupMenu;
    /**
     * Captured from the current sketch mode on every refresh, before the subclass hook runs, so
     * onRefreshTool can read it.
     */
    protected Selectable2D underMouse;
    
    public ContextTool(Editor iEditor, boolean notPopupMenu) {
        editor = iEditor;
        NotPopupMenu = notPopupMenu;
        underMouse = null;
    }
    
    public void refreshTool() {
        underMouse = editor.getSketchManager().getMode().getHoverObj();
        onRefreshTool();
    }

    public void repaintCanvas()  {
        editor.repaint();
    }
    
    public void refreshAllTools() {
        editor.getContextBar().refreshTools();
    }

    protected EditorContextBar getEditorContextBar() {
        return editor.getContextBar();
    }

    public abstract void checkVisible();
    
    /**
     * Empty by default; subclasses override it to resync their controls during refreshTool.
     */
    public void onRefreshTool() {
    }

    public void update() {
        editor.clearHeldItem();

        // Store undos
        UndoItem.UNDO_ACTION_TYPE undoType = getUndoActionType();
        // Undos are taken for the selection before doUpdateToSelectedObject changes it, so the
        // design check can roll those objects back.
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            editor.addUndo(t, undoType);
            editor.addUndo(t.getAttach2D(), undoType);
        }

        DesignCheckResults designCheckResults = doUpdateToSelectedObject();
        if (editor.getContextBar() != null) {
            EditorContextManager contextManager = editor.getContextBar().getContextManager();
            // With no context bar or no context manager, the change is kept without a placement
            // check.
            if (contextManager != null) {
                Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, designCheckResults, getSelectionManager().getSelectedThing2Ds());
            }
        }

        editor.repaint();
    }

    public abstract UndoItem.UNDO_ACTION_TYPE getUndoActionType();
    
    public abstract DesignCheckResults doUpdateToSelectedObject(); 
    
    public SelectionManager getSelectionManager() {
        return editor.getSelectionManager();
    }
    
    public Editor getEditor() {
      return editor;
}
}
