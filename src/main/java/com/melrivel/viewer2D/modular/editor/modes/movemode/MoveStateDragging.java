/*
 * Moves the selected objects while the mouse is dragged and finishes the move on release. On
 * creation it stores an undo entry, gets a drag object from the selection manager, then applies
 * the first movement. Each later drag event updates that same drag with the new delta. Release
 * completes the drag, runs the design checks for moved objects and switches to the not-empty
 * state.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.drag.Drag;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.KnowsIfThing2DCanBeSelected;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class MoveStateDragging extends MoveState {

    /**
     * Set while release handling runs, so a nested release call during that work does nothing and
     * the drag is finished only once.
     */
    private boolean releasing = false;

    private final Drag drag;

    public MoveStateDragging(MoveSketchMode parent, double[] firstDelta){
        super( parent, MoveSketchMode.MOVE_SKETCH_STATE.DRAGGING_SOMETHING);
        // Undo is stored before any movement, so it holds the positions from before the drag.
        parent.storeUndoForMove( UndoItem.UNDO_ACTION_TYPE.MODIFIED );
        drag = parent.getSelectionManager().createDrag();
        onMouseDragged(firstDelta);
    }

    @Override
    public void onMouseDragged(double[] deltaPos){
        //When you move a free-editable object while free editing is disabled, you get a warning
        if (parent.getEditor().isFreeEditable() && !Config.Instance().isAllowFreeEditing() && !Config.Instance().isDoNotShowAllowFreeEditingWarning()) {
            // The condition is checked on every drag event, so this modal dialog comes back until
            // free editing is enabled or the box is ticked.
            JPanel panel = new JPanel();
            panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
            panel.add(new JLabel("Free Editing of components is not enabled."));
            panel.add(new JLabel("You can enable and disable this in the Edit->Preferences menu"));
            panel.add(new JLabel("Would you like to enable it now?"));
            JCheckBox doNotShowChk = new JCheckBox("Do not show this warning again", false);
            doNotShowChk.setToolTipText("Select this if you do not wish to receive this warning again");
            panel.add(doNotShowChk);
            Object[] options = {"Enable Free Editing", "Leave Free Editing Disabled"};
            int result = JOptionPane.showOptionDialog(getEditor().getParentAWTWindow(),
                    panel, "Free Edit Warning",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    options,
                    options[1]);
            // Index 0 is the first option, Enable Free Editing. The second option or closing the
            // dialog leaves the setting unchanged.
            if (result == 0 ) {  //Enable it
                Config.Instance().setAllowFreeEditing(true);
            }
            // Only this branch writes the config file, so enabling free editing without ticking
            // the box is not saved here.
            if (doNotShowChk.isSelected()) {
                Config.Instance().setDoNotShowAllowFreeEditingWarning(true);
                Config.Instance().writeConfig(Config.getFileForConfig());
            }
        }
        SelectionManager selectionManager = this.getSelectionManager();
        KnowsIfThing2DCanBeSelected knowsIfThing2DCanBeSelected = selectionManager.getKnowsIfThing2DCanBeSelected();
        Selectable2D hoverObj = parent.getHoverObj();
        // Movement is applied only when the selection manager allows dragging the hover object.
        // The hover object joins the selection quietly so it is part of the selection the drag
        // works on.
        if (knowsIfThing2DCanBeSelected.canDrag(hoverObj)) {
            if (hoverObj != null) {
                selectionManager.addSelectedObjectQuietly(hoverObj);
            }
            if (drag != null) {
                drag.setDX(deltaPos[0]);
                drag.setDY(deltaPos[1]);
                // After moving, the selection is snapped to the grid.
                selectionManager.DoDrag(drag);
                selectionManager.NormalizeToGrid();
            }
        }
    }

    @Override
    public void onMouseMoved(double[] mousePos){
        Logger.getInstance().addEntry("debug", "Should not get a mouse move in this state");
        // A move or press is unexpected in this state, so it is logged and INIT is requested.
        parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.INIT);
    }

    @Override
    public void onMousePressed(double[] mousePos){
        Logger.getInstance().addEntry("debug", "should not get a mouse pressed in this state");
        parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.INIT);
    }

    @Override
    public void onMouseReleased(){
        if( !releasing){
            releasing = true;

            // The drag is completed before the design check, so the check sees the final
            // positions.
            getSelectionManager().OnDoneDrag();

            Thing2DDesignChecker.checkThing2DsForMovedOrAlteredProblems(getEditor());
            releasing = false;

            parent.setState(MoveSketchMode.MOVE_SKETCH_STATE.NOT_EMPTY);
        }
    }

    @Override
    public void onStateExited(){
    ;
    }
}
