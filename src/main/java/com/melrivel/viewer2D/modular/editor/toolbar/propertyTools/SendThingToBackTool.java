/*
 * Moves things to the back of the root drawing's order: in toolbar mode every selected Thing2D, in
 * popup mode the thing of interest under the mouse. The button is visible while the selection
 * holds anything selectable or something lies under the mouse. Its undo type is MODIFIED.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

public class SendThingToBackTool extends ContextButtonTool {

    public SendThingToBackTool(Editor editor) {
        this(editor, true);
    }

    public SendThingToBackTool(Editor editor, boolean autoUpdate) {
        super("Send To Back", editor, autoUpdate);
    }
    
    @Override
    public boolean onButton() {

        Thing2D root = editor.getThing2DToDraw();
        boolean didSomething = false;
        
        if (NotPopupMenu) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                root.moveObjectToBack(t);
                didSomething = true;
            }
        } else {
            if (underMouse != null) {
                root.moveObjectToBack(underMouse.getThing2DOfInterest());
                didSomething = true;
            }
        }
        
        // The result is inverted: false after any move, and true when the selection was empty or
        // nothing was under the mouse.
        return !didSomething;
    }
        
    @Override
    public void checkVisible() {
        this.getComponent().setVisible(!getSelectionManager().getSelectable2Ds().isEmpty() || underMouse != null);
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.MODIFIED;
    }
}
