/*
 * Switches the countersink standard of the selected cutout circles that have a countersink.
 * checkVisible scans the selection and records in metric whether the first such circle is metric.
 * onButton then sets every such circle to the opposite standard and calls checkVisible again, so
 * successive presses alternate. The undo type is STATIONARY.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class StandardSelectedTool extends ContextButtonTool {
    
    /**
     * True when the first matching circle found by the last checkVisible is metric, or when none
     * was found; it holds the field default false until checkVisible first runs.
     */
    private boolean metric;

    public StandardSelectedTool(Editor editor, boolean autoUpdate) {
        super("Standard", editor, autoUpdate);
    }

    @Override
    public boolean onButton() {
        boolean updated = false;
        
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (
                    t instanceof Circle &&
                    t.getType().equals(Thing2D.PATH_TYPE.CUTOUT) &&
                    ((Circle)t).hasCountersink()
                    ) {
                Circle c = (Circle)t;
                // Every countersunk cutout circle is given the same metric flag, so a mixed
                // selection is unified to the opposite of the standard of the first one found.
                c.getCountersink().setMetric(!metric);
                updated = true;
            }
        }
        
        checkVisible();
        
        // True when at least one circle was changed.
        return updated;
    }
    
    @Override
    public void checkVisible() {
        // Example: if the first match is metric this stays true, the next press sets every match
        // to non-metric, and the rescan that follows sets it false.
        metric = true;
        
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (
                    t instanceof Circle &&
                    t.getType().equals(Thing2D.PATH_TYPE.CUTOUT) &&
                    ((Circle)t).hasCountersink()
                    ) {
                getComponent().setVisible(true);
                Circle c = (Circle)t;
                if (c.hasCountersink() && !c.getCountersink().isMetric()) metric = false;
                break;
            }
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
