/*
 * Drives a button that switches the countersinks of the selected cutout circles between metric and
 * non-metric. checkVisible records in metric whether the first matching circle is metric. onButton
 * then sets every matching circle to the opposite of that value and calls checkVisible again, so
 * the stored state follows the change.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class MetricSelectedTool extends ContextButtonTool {
    /**
     * Metric state of the first selected countersunk cutout circle, as last found by checkVisible;
     * false when no such circle is selected.
     */
    private boolean metric;

    public MetricSelectedTool(Editor editor, boolean autoUpdate) {
        super("Metric", editor, autoUpdate);
    }

    @Override
    public boolean onButton() {
        boolean updated = false;
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
                if (t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                    if (((Circle) t).hasCountersink()) {
                        Circle c = (Circle) t;
                        // All matching circles get the same value, flipped from the first circle's
                        // state. If the first circle is metric, every circle, even one that was
                        // already non-metric, becomes non-metric.
                        c.getCountersink().setMetric(!metric);
                        updated = true;
                    }
                }
            }
        }
        // Recomputes metric so that the next press flips the other way.
        checkVisible();
        return updated;
    }

    @Override
    public void checkVisible() {
        // Reset before the scan, so a selection with no countersunk cutout circles leaves metric
        // false.
        metric = false;
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
                if (t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                    if (((Circle) t).hasCountersink()) {
                        this.getComponent().setVisible(true);
                        Circle c = (Circle) t;
                        if (c.hasCountersink() && c.getCountersink().isMetric()) {
                            metric = true;
                        }
                        // Stops at the first match, so only that circle's state is recorded.
                        return;
                    }
                }
            }
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
