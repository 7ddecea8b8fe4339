/*
 * Imports an image as a new canvas object with a single press. The press point becomes the anchor,
 * and a file chooser picks the image. The object is kept only if a file was chosen and it does not
 * intersect anything already in the root. OnMousePressed runs clickLoadBitmap and then
 * attachBitmap: the first builds drawObj and b, and the second commits or rolls them back through
 * the canvas's held-item calls. A release always returns to move mode.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.Bitmap_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class BitmapMode extends EditorMode {

    /**
     * Press location in canvas coordinates, used as the attachment point and as the origin for
     * drag resizing.
     */
    private double[] origLoc;
    /**
     * Path shown in the load error dialog; it ends up empty when the chooser returns nothing.
     */
    private String currentFilePath = "";
    private Bitmap_V3 b;

    public BitmapMode( Canvas parent, Thing2D_v6 drawObj ) {
        super( parent, drawObj );
        parent.clearSelectedObj();
        b = null;
    }

    public BitmapMode( Canvas parent ) {
        super( parent );
        parent.clearSelectedObj();
        b = null;
    }

    @Override
    public void OnMouseDragged(MouseEvent me) {

        super.OnMouseDragged(me);
        if( drawObj != null && b != null ) {
            // Size follows the mouse offset from the anchor: anchor (2,3) and mouse (5,7) give
            // width 3 and height 4, and dragging left of or above the anchor passes negative
            // numbers.
            b.getWidth().setValStr( mousePos[0] - origLoc[0] );
            b.getHeight().setValStr( mousePos[1] - origLoc[1] );
            parent.repaint();
        }
    }

    /**
     * Returns the chosen file's path, or an empty string if the dialog was cancelled or reading
     * the selection threw.
     */
    public String loadBitmapAction(){
        JFileChooser fileChooser = new JFileChooser();
        String filePath = "";

        int result = fileChooser.showOpenDialog( parent );

        try{
            if ( result == JFileChooser.APPROVE_OPTION ) {
                try {
                    filePath = fileChooser.getSelectedFile().getPath();
                } catch (Exception e) {

                }
            }
        } catch (Exception e){

        }
        return filePath;
    }

    @Override
    public void OnMousePressed(MouseEvent me) {
        try {
            if ( !parent.getMsgText().isEmpty() ) {
                parent.setMsgText( "" );
            }
            clickLoadBitmap( me );
            attachBitmap();
        } catch ( IOException ex ) {
            // On a load failure attachBitmap is skipped, so the held item is neither accepted nor
            // undone here.
            JOptionPane.showMessageDialog( parent, "Could not load " + currentFilePath, "file load error", JOptionPane.ERROR_MESSAGE );
        }
    }

    public void clickLoadBitmap( MouseEvent me ) throws IOException {
        origLoc = mousePos;
        parent.getParentViewer().clearSelectedObject();

        drawObj = new Thing2D_v6();
        drawObj.setOnBottom( parent.isShowingBottom() );
        drawObj.setParser( parent.getParser() );
        currentFilePath = null;

        try {
            // The bitmap starts with constant size formulas and no file; the real path and default
            // size are applied only once the chooser returns a path.
            b = new Bitmap_V3( currentFilePath, "0.5", "0.4", parent.getParser() );
        } catch (BadFormulaException ex) {
            // the size formulas are constants, so this should not happen
            System.out.println("never get this");
        }

        if ( b.type == PathObject_v6.PATH_TYPE.SILKSCREEN ) {
            try {
                b.setColorStr( parent.getCurrentSilksColor() );
            } catch ( InvalidColorException ex ) {
                b.setDefaultColorStr();
            }
        }

        if ( drawObj != null ) {

            // The undo snapshot is taken before the attachment is set up, so attachBitmap can roll
            // the root back to it if the new object collides.
            parent.storeUndo( parent.getRoot() );            
            drawObj.setAttach2D( new Attachment2D_v6(
                new ValuePoint2D( origLoc[0], origLoc[1], parent.getParser() ),
                new Value( 0.0, parent.getParser() )
            ) );
        }
        // an empty path means no file was selected
        currentFilePath = loadBitmapAction();
        // On cancel the bitmap is never added, which leaves drawObj empty so attachBitmap discards
        // it.
        if( ! currentFilePath.isEmpty() ) {
            b.setFilePath( currentFilePath );
            b.setDefaultSize( parent );
            drawObj.addPath( b );
        }
        
    }

    /**
     * Commits the object built by clickLoadBitmap. A non-empty object is attached to the root and
     * accepted only if it has no intersections, otherwise it is undone; an empty one is cleared.
     * In every case drawObj is nulled afterwards.
     */
    public void attachBitmap() {

        if ( drawObj != null ) {

            if ( ! drawObj.isEmpty() ) {

                parent.getParentViewer().clearSelectedObject();
                // first add the attach to root
                parent.getRoot().addAttach2D( drawObj.getAttach2D() );

                // make sure the new object does not intersect anything
                b.fixAttachPt( drawObj.getAttach2D(), parent );
                if ( parent.getRoot().hasIntersectionsWith(drawObj)) {
                    parent.undoHeldItem();
                } else {
                    parent.acceptHeldItem();
                    parent.getParentViewer().addSelectedObject(drawObj);
                }

            } else {
                parent.clearHeldItem();
            }
            // finally clear the trash
            drawObj = null;
        }
    }

    @Override
    public void OnMouseReleased(MouseEvent me) {
        parent.getParentViewer().setMoveMode();
    }

    @Override
    public void draw2D(Graphics2D g2, Drawable2D drawCan) {
        super.draw2D(g2, drawCan);
        if( drawObj != null ) {
            if ( drawObj.getAttach2D() != null ) {
                drawObj.getAttach2D().draw2D( g2, drawCan );
            }
        }
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Bitmap Mode</b>" +
            "<font size=2>" +
                "<ul>" +
                "<li>Click on the canvas to import a bitmap" +
                "<li>The click location will be the anchor location of the bitmap" +
                "<li>You can then resize the object" +
                "</ul></font></html>";
    }
}
