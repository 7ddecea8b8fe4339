package com.melrivel.viewer2D.modes;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * This mode is for editor modes that allow users to act on the canvas
 *
 * The mouse and wheel methods are single mouse events - dragging and press and
 * release are treated like any other
 *
 * In order to get useful position information, the mouse location is kept as
 * mousePos, the change since the last time as deltaPos and the mouse's
 * location the last time as lastPos
 */
public abstract class EditorMode implements ActionListener {
    
    /**
     * Modes receive single mouse events from the canvas and keep their own position history.
     */
    protected Canvas parent;
    protected Thing2D_v6 drawObj;
    protected Object origObj;

    protected double [] lastPos;
    protected double [] deltaPos;
    protected double [] mousePos;

    public double[] getDeltaPos() {
        return deltaPos;
    }

    public Thing2D_v6 getDrawObj() {
        return drawObj;
    }

    public void setDrawObj(Thing2D_v6 drawObj) {
        this.drawObj = drawObj;
    }

    public double[] getLastPos() {
        return lastPos;
    }

    public double[] getMousePos() {
        return mousePos;
    }

    /**
     * The position is snapped before the delta is taken, so deltaPos moves in grid steps. For
     * example, a last position of (1,1) and a snapped (2,1) give a delta of (1,0). On the first
     * call deltaPos stays null.
     */
    public void setMousePos( double[] mousePos) {
        this.mousePos = mousePos;
        
        // snap to grid
        if ( parent.isSnapToGrid() ) {
            if ( parent.getGrid() != null ) {
                this.mousePos = parent.getGrid().snapToGrid(mousePos);
            }
        }
        
        if(lastPos != null) {
            deltaPos = VecMath.subtract(this.mousePos, lastPos );
        }
        // lastPos holds the same array as mousePos, not a copy.
        lastPos = this.mousePos;
    }

    public EditorMode(Canvas parent) {
        this.parent = parent;
        drawObj = null;
        mousePos = null;
        lastPos = null;
        deltaPos = null;
    }

    public EditorMode(Canvas parent, Thing2D_v6 drawObj) {
        this.parent = parent;
        this.drawObj = drawObj;
        mousePos = null;
        lastPos = null;
        deltaPos = null;
    }

    public void OnMouseMoved(MouseEvent me) {
        
    }

    /**
     * Subclasses call this first so the canvas repaints and the tools refresh on every drag.
     */
    public void OnMouseDragged(MouseEvent me) {
        parent.repaint();
        parent.getParentViewer().refreshTools();
    }    

    public void OnMousePressed(MouseEvent me) {
    }

    public void OnMouseReleased(MouseEvent me) {

    }

    public void OnMouseClicked(MouseEvent me) {
        
    }

    public void OnMouseEntered(MouseEvent me) {
        
    }

    public void OnMouseExited(MouseEvent me) {
        
    }

    public void OnMouseWheel(MouseWheelEvent me) {

    }

    public void OnMouseWheelPressed(MouseWheelEvent me) {
        
    }

    public void draw2D(Graphics2D g2, Drawable2D drawCan ) {

    }

    /**
     * By default any toolbar action switches to path drawing. CompPathDrawMode overrides this to
     * toggle between lines and arcs.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        parent.getParentViewer().setCompPathDrawMode();
    }

    public void OnExitMode() {

    }
    
    // this abstract method ensures that all modes describe themselves
    public abstract String getModeHelpText();   
}
