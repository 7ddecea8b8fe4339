/*
 * A checkbox tool that applies its checked state to the current selection. When auto-update is on,
 * clicking the box runs the shared update path in ContextTool, which stores undos and then calls
 * doUpdateToSelectedObject. That method passes the box's state to the subclass's onPressed, but
 * only when something is selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public abstract class CheckButtonTool extends ContextTool {
    private JCheckBox checkBox;

    @Override
    public JComponent getComponent() {
        return checkBox;
    }

    public CheckButtonTool(Editor iEditor, String iName) {
        this(iEditor, iName, true);
    }

    public CheckButtonTool(Editor iEditor, String iName, boolean iAutoUpdate) {
        super(iEditor, iAutoUpdate);
        checkBox = new JCheckBox(iName);

        // With auto-update off, clicking the box changes only its state, and the owner must call
        // update itself to apply it.
        if (NotPopupMenu) {
            checkBox.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent evt) {
                    update();
                }
            });
        }
        checkBox.setFont(new java.awt.Font("SansSerif", 0, 10));
        checkBox.setPreferredSize(new java.awt.Dimension(80, 30));
    }

    public boolean isSelected() {
        return checkBox.isSelected();
    }

    public void setSelected(boolean iValue) {
        checkBox.setSelected(iValue);
    }

    /**
     * Receives the box's state after the click. It is called only when the selection is not empty.
     */
    public abstract void onPressed(boolean newState);
    
    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        if (getSelectionManager().hasSomethingSelected()) {
            onPressed(checkBox.isSelected());
        }
                
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
      // STATIONARY is the undo type update passes to addUndo for each selected object and its
      // attachment before onPressed runs.
      return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
