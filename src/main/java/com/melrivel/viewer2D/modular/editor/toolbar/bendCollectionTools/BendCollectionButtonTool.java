/*
 * Puts the Submit/Change and Remove buttons for one BendCollectionComboTool side by side in an
 * etched horizontal panel, which is the component this context tool shows. The constructor creates
 * both button tools before initPanel adds their buttons. The submit tool gets the combo tool
 * directly. The remove tool gets this tool instead and reaches the combo tool through
 * getBendCollectionComboTool, so it can take both off the context bar.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextTool;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 *
 * Button can submit changes to the selectable BendLines of a BendCollection, remove the BendCollection, ...
 * @see SubmitChangeButtonTool
 * @see RemoveButtonTool
 */
public class BendCollectionButtonTool extends ContextTool {

    private JPanel buttonPanel;
    private final BendCollectionComboTool bendCollectionComboTool;
    private final SubmitChangeButtonTool submitChangeButtonTool;
    private final RemoveButtonTool removeButtonTool;

    public BendCollectionButtonTool(Editor e, BendCollectionComboTool bendCollectionComboTool) {
        super(e, true);
        this.bendCollectionComboTool = bendCollectionComboTool;
        this.submitChangeButtonTool = new SubmitChangeButtonTool(e, bendCollectionComboTool);
        // Passing this lets the remove tool drop this panel and its combo tool from the context
        // bar together.
        this.removeButtonTool = new RemoveButtonTool(editor, this);
        initPanel();
    }

    private void initPanel() {
        buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        buttonPanel.add(submitChangeButtonTool.getButton());
        buttonPanel.add(removeButtonTool.getButton());
    }
    
    public BendCollectionComboTool getBendCollectionComboTool() {
        return bendCollectionComboTool;
    }

    @Override
    public void checkVisible() {
        // Only the submit tool is asked to refresh its visibility here.
        submitChangeButtonTool.checkVisible();
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        DesignCheckResults results = new DesignCheckResults();
        return results;
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }

    @Override
    public JComponent getComponent() {
        return buttonPanel;
    }
}
