/*
 * Offers a "Close Path" button that closes open composite paths with a straight line. While a
 * composite path is being sketched, the button acts on that path; otherwise it acts on every
 * selected CompositePath that is still open. checkVisible looks at the same two sources and shows
 * the button when either has something closable. Paths that are already closed are left as they
 * are.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.compositePaths.ArcSegment;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class CloseCompositePathTool extends ContextButtonTool {

    public CloseCompositePathTool(Editor editor) {
        this(editor, true);
    }

    public CloseCompositePathTool(Editor editor, boolean autoUpdate) {
        super("Close Path", editor, autoUpdate);
    }

    @Override
    public boolean onButton() {
        EditorSketchMode mode = editor.getSketchManager().getMode();
        if (mode instanceof CompPathSketchMode) {
            CompositePath cp = ((CompPathSketchMode) mode).getDrawObj();
            if (cp != null) {
                if (!cp.isClosed()) {
                    // In sketch mode the last segment is removed before the closing line is added;
                    // selected paths outside sketch mode are closed without removing anything.
                    cp.removeLastSegment();
                    cp.closeWithLine();
                }
            }
        } else {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                if ((t != null) && (t instanceof CompositePath)) {
                    if (!((CompositePath) t).isClosed()) {
                        CompositePath cp = (CompositePath) t;
                        cp.closeWithLine();
                    }
                }
            }
        }
        // Returns false on every path through the method.
        return false;
    }

    @Override
    public void checkVisible() {
        // Starts hidden so each call recomputes visibility; the two checks below can only turn it
        // on, never off.
        getComponent().setVisible(false);

        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof CompositePath) {
                if (!((CompositePath) t).isClosed()) {
                    getComponent().setVisible(true);
                    break;
                }
            }
        }
        // Checked after the selection, so an open selected path keeps the button visible even when
        // the sketched path is not yet closable.
        EditorSketchMode mode = editor.getSketchManager().getMode();
        if (mode instanceof CompPathSketchMode) {
            Thing2D t = ((CompPathSketchMode) mode).getDrawObj();
            if ((t != null) && (t instanceof CompositePath)) {
                // Example: two segments starting with an arc qualify; two segments starting with a
                // line do not; three or more segments qualify whatever the first is; a closed path
                // never does.
                CompositePath cp = (CompositePath) t;
                // closable with at least two segments starting with an arc, or more than two segments
                if ((((cp.getNumberOfExistingSegments() >= 2) && (cp.getExistingSegmentByIndex(0) instanceof ArcSegment))
                        || (cp.getNumberOfExistingSegments() > 2))
                        && !cp.isClosed())
                {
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
