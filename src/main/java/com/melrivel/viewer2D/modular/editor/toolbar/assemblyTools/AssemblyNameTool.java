/*
 * A toolbar panel that shows the display name of the single selected assembly. onRefreshTool
 * copies that name into the label and both tooltips. checkVisible shows the panel only for one
 * selected assembly.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.assemblyTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.BorderLayout;
import javax.swing.JLabel;

public class AssemblyNameTool extends ContextPanelTool {

    /**
     * Holds "No Name" until a refresh finds exactly one selected item.
     */
    private JLabel nameLbl;

    public AssemblyNameTool(Editor editor, boolean autoUpdate) {
        super(editor, autoUpdate);

        nameLbl = new JLabel("No Name");
        this.getComponent().add(nameLbl, BorderLayout.CENTER);
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // The panel only displays information, so applying it changes nothing and yields empty
        // check results.
        return new DesignCheckResults();
    }

    @Override
    public void onRefreshTool() {
        //refresh panel
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            nameLbl.setText(t.getDisplayName());
            nameLbl.setToolTipText(t.getDisplayName());
            getComponent().setToolTipText(t.getDisplayName());
        }
    }

    @Override
    public void checkVisible() {
        // assume not visible
        this.getComponent().setVisible(false);

        // should we be visible
        if (this.getSelectionManager().has1SelectedThing2D()
                && getSelectionManager().getSelectedThing().isAssembly()) {
            this.getComponent().setVisible(true);
        }
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        // Nothing is modified, so the undo type is stationary.
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
