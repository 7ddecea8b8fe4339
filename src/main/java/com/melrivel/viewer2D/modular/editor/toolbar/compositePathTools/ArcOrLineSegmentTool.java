/*
 * Wraps a two-choice MultiSelectTool, "line" or "arc", as a context tool whose selections go to
 * the active composite-path sketch mode as its action listener. The mode is looked up again on
 * construction, on each refresh and on each visibility check, so a mode set later replaces the
 * earlier listener. The tool is shown only while the sketch manager is in CompPathSketchMode, and
 * its design check always returns an empty result.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.compositePathTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.modes.CompPathSketchMode;
import com.melrivel.viewer2D.modular.editor.modes.EditorSketchMode;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;
import com.melrivel.viewer2D.modular.editor.toolbar.MultiSelectTool;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JComponent;

public class ArcOrLineSegmentTool extends ContextTool {
    private MultiSelectTool alTool = 
            new MultiSelectTool(new ArrayList<String>(Arrays.asList("line", "arc")), "ArcLineTool");

    public MultiSelectTool getMST() {
        return alTool;
    }
    
    @Override
    public JComponent getComponent() {
        return alTool.getComponent();
    }

    public ArcOrLineSegmentTool(Editor editor) {
        super(editor, false);
        // alTool is already built here, because field initializers run right after super returns
        // and before the rest of the constructor body.
        registerActionListener();
    }

    /**
     * Hooks the current composite path sketch mode up as the tool's only listener.
     */
    private void registerActionListener() {
        EditorSketchMode mode = editor.getSketchManager().getMode();
        if (mode instanceof CompPathSketchMode) {
            // Clearing first stops repeated calls from stacking the same or older modes as
            // listeners; when the mode is not a CompPathSketchMode, the existing listener stays in
            // place.
            alTool.clearActionListener();
            alTool.addActionListener((CompPathSketchMode) mode);
        }
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        return new DesignCheckResults();
    }

    @Override
    public void onRefreshTool() {
        registerActionListener();
    }

    @Override
    public void checkVisible() {
        registerActionListener();
        // Re-registers before deciding visibility, so the listener matches the mode that makes the
        // tool visible.
        getComponent().setVisible(editor.getSketchManager().getMode() instanceof CompPathSketchMode);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
