/*
 * Groups the metric button and the StandardSelectedTool into one horizontal panel for countersunk
 * cutout circles. Each child tool is built with the same editor and autoUpdate flag, and the panel
 * holds only their components. The panel itself writes nothing to the selection.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Component;

import javax.swing.BoxLayout;

public class MetricStandardTool extends ContextPanelTool {
    private MetricSelectedTool metricTool;
    private StandardSelectedTool standardTool;

    public MetricStandardTool(Editor editor, boolean autoUpdate) {
        super(editor, autoUpdate);
        metricTool = new MetricSelectedTool(editor, autoUpdate);
        standardTool = new StandardSelectedTool(editor, autoUpdate);
        // The layout has to be set before the children are added, so that the two buttons sit side
        // by side in a single row.
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.X_AXIS));
        getComponent().add(metricTool.getComponent());
        getComponent().add(standardTool.getComponent());
        getComponent().setAlignmentX(Component.LEFT_ALIGNMENT);
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // Returns an empty result, because the panel has no value of its own to apply.
        return new DesignCheckResults();
    }

    @Override
    public void checkVisible() {
        // The panel is shown as soon as any selected Thing2D is a cutout circle with a
        // countersink, and the scan ends at that first match.
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
                if (t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                    if (((Circle) t).hasCountersink()) {
                        this.getComponent().setVisible(true);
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
