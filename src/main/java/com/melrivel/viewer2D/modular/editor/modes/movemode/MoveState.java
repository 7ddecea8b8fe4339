/*
 * Base for the move mode states. Each state holds its owning mode and its state name, handles the
 * mouse events the mode forwards, and reaches the editor, canvas, root object and selection
 * through the mode.
 */
package com.melrivel.viewer2D.modular.editor.modes.movemode;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.LayerDrawOptions;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.displaystrategies.DisplayStrategy;
import com.melrivel.viewer2D.modular.canvas.Canvas;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.awt.Graphics2D;

public abstract class MoveState {
    protected MoveSketchMode parent;
    /**
     * setState compares this name so it can skip switching to the state that is already active.
     */
    protected MoveSketchMode.MOVE_SKETCH_STATE name;

    public MoveState( MoveSketchMode parent, MoveSketchMode.MOVE_SKETCH_STATE name){
        this.parent = parent;
        this.name = name;
    }

    public abstract void onMouseMoved(double[] mousePos);
    public abstract void onMouseDragged(double[] deltaPos);
    public abstract void onMousePressed(double[] mousePos);
    public abstract void onMouseReleased();
    public abstract void onStateExited();

    /**
     * Does nothing by default, so only states that override it show anything.
     */
    public void draw(Graphics2D g2, LayerDrawOptions drawOptions, DisplayStrategy displayStrategy){
    ;
    }

    public MoveSketchMode.MOVE_SKETCH_STATE getMoveName() {
        return name;
    }

    protected Editor getEditor(){
        // Each of these accessors returns null when the state has no owning mode.
        if( parent != null){
            return parent.getEditor();
        }
        else
            return null;
    }

    protected Canvas getCanvas(){
        if( parent != null){
            return parent.getEditor().getCanvas();
        }
        else
            return null;
    }

    protected Thing2D getRoot(){
        if( parent != null){
            return parent.getEditor().getThing2DToDraw();
        }
        else
            return null;
    }
    protected SelectionManager getSelectionManager(){
        if( parent != null){
            return parent.getSelectionManager();
        }
        else
            return null;
    }
}
