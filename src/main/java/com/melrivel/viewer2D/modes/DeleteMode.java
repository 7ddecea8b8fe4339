/*
 * Deletes a shape on mouse press. If drawObj has been set, through the constructor or setDrawObj,
 * its attachment removes itself and drawObj is cleared, so a further press does nothing until it
 * is set again.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.viewer2D.Canvas;

import java.awt.event.MouseEvent;

public class DeleteMode extends EditorMode {

    public DeleteMode( Canvas parent, Thing2D_v6 drawObj) {
        super(parent, drawObj);
    }
    
    public DeleteMode( Canvas parent ) {
        super( parent );
    }

    @Override
    public void OnMousePressed(MouseEvent me) {
        super.OnMousePressed(me);
        if ( drawObj != null ) {
            drawObj.getAttach2D().removeThis();
            drawObj = null;
        }
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Delete Mode</b>" +
            "<font size=2>" +
                "<br>click on a shape to delete it" +
                "</font></html>";
    }
}
