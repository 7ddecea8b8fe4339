/*
 * Keeps a list of things attached to the cursor and stamps copies of them into the root on each
 * press. The constructor gives every thing a parser and an attachment. Mouse moves shift the whole
 * group together. A press adds copies inside one undo step and rolls all of them back if any copy
 * intersects. The originals stay on the cursor, so repeated presses place more copies.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class PlaceThing2DsMode extends EditorMode {
    /**
     * The caller's list is kept as passed, not copied; a null list becomes empty.
     */
    List<Thing2D_v6> thingsToPlace;

    public PlaceThing2DsMode(Canvas parent, List<Thing2D_v6> thingsToPlace) {
        super(parent);
        if (thingsToPlace == null) {
            this.thingsToPlace = new ArrayList<Thing2D_v6>();
        } else {
            this.thingsToPlace = thingsToPlace;
        }

        for (Thing2D_v6 t : this.thingsToPlace) {
            // A thing with no parser, or with a parser whose parameter set is empty, takes the
            // root's parser.
            if ((t.getParser() == null) || (t.getParser().getParameterSet().isEmpty())) {
                t.setParser(parent.getRoot().getParser());
            }
            if (t.getAttach2D() == null) {
                t.setAttach2D(new Attachment2D_v6(0.,0.,0., t.getParser()));
            }
        }
        parent.clearSelectedObj();
    }    
    
    @Override
    public void OnMouseMoved(MouseEvent me) {
        super.OnMouseMoved(me);
        if (!thingsToPlace.isEmpty()) {
            // The group moves by the offset from the first thing to the mouse: with the first
            // thing at (2,2) and the mouse at (5,6), every thing moves by (3,4), so their relative
            // layout is kept.
            double[] dLoc = VecMath.subtract(mousePos, thingsToPlace.get(0).getAttach2D().getDLocation());
            for (Thing2D_v6 t : thingsToPlace) {
                t.getAttach2D().moveDelta(dLoc[0], dLoc[1]);
            }
        }
    }
       
    @Override
    public void OnMousePressed(MouseEvent me) {
        parent.getParentViewer().clearSelectedObject();
        boolean success = true;
        parent.storeUndo(parent.getRoot());
        for (Thing2D_v6 t : thingsToPlace) {
            Thing2D_v6 newThing = t.copy();
            // Each copy gets its own attachment, so moving the originals afterwards leaves the
            // placed copies where they are.
            newThing.setAttach2D(new Attachment2D_v6(t.getAttach2D()));
            newThing.redrawAll();
            parent.getRoot().addAttach2D(newThing.getAttach2D());
            parent.getParentViewer().clearSelectedObject();
            parent.getParentViewer().addSelectedObject(newThing);            
            // One intersecting copy undoes the whole held step and stops the loop. Because the
            // selection is cleared on each pass, only the last copy added stays selected.
            if (parent.getRoot().hasIntersectionsWith(newThing)) {
                parent.undoHeldItem();
                success = false;
                break;                
            }
        }
        if (success) {
            parent.acceptHeldItem();
        }
    }

    @Override
    public void OnMouseReleased(MouseEvent me) {
    }
    
    @Override
    public void draw2D(Graphics2D g2d, Drawable2D drawCan) {
        super.draw2D(g2d,drawCan);
        for (Thing2D_v6 t : thingsToPlace) {
            if (t != null) {
                t.getAttach2D().draw2D(g2d,drawCan);
            }
        }
    }
    
    @Override
    public String getModeHelpText() {
        return "<html><b>Place Item</b><font size=2><br>press the mouse button to place a copy of the object</font></html>";
    }
}
