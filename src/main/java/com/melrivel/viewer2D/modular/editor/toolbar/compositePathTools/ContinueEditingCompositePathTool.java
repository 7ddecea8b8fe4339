/*
 * Offers a "Continue Editing" button that, for a single selected CompositePath, switches the
 * editor into a new CompPathSketchMode that resumes drawing that path. The button is visible only
 * when exactly one Thing2D is selected and it is an open CompositePath. onButton checks the single
 * selection and the type but not whether the path is closed; that test exists only in
 * checkVisible.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class ContinueEditingCompositePathTool extends ContextButtonTool {

    public ContinueEditingCompositePathTool(Editor editor) {
        this(editor, true);
    }

    public ContinueEditingCompositePathTool(Editor editor, boolean autoUpdate) {
        super("Continue Editing", editor, autoUpdate);
    }

    @Override
    public boolean onButton() {

        if (getSelectionManager().has1SelectedThing2D()) {
            if (getSelectionManager().getSelectedThing() instanceof CompositePath) {
                CompositePath cp = (CompositePath) getSelectionManager().getSelectedThing();
                CompPathSketchMode cpMode = new CompPathSketchMode(editor);
                // The new mode is given the path before it is installed, so it is already set up
                // when setMode makes it current.
                cpMode.continueEditingOldPath(cp);
                // Replaces the current sketch mode with a composite path mode that extends cp.
                editor.getSketchManager().setMode(cpMode);
            }
        }
        // Returns false whether or not the mode was changed.
        return false;
    }

    @Override
    public void checkVisible() {
        // Hidden by default; only a single open CompositePath selection shows it.
        getComponent().setVisible(false);
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof CompositePath) {
                if (!((CompositePath) t).isClosed()) {
                    getComponent().setVisible(true);
                }
            }
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
