/*
 * Places editable text by click and keyboard. Constructing the mode registers it as the canvas's
 * key listener and switches to text-entry bindings, and OnExitMode finishes any pending text and
 * reverses both. A press commits the text in progress, then starts a new thing holding an empty
 * TextPath_V3 plus a cursor path. Typed characters and backspace change the text and stretch the
 * cursor's underline to the text width. Enter, a new press or leaving the mode runs
 * FinishThisText, which strips the cursor and commits the text unless it is empty.
 */
package com.melrivel.viewer2D.modes;

import com.melrivel.logger.Logger;
import com.melrivel.space.ValuePoint2D;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Attachment2D_v6;
import com.melrivel.things.thing2d.legacy.CompositePath_v6;
import com.melrivel.things.thing2d.legacy.PathObject_v6;
import com.melrivel.things.thing2d.legacy.LineSegment_v6;
import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.things.InvalidColorException;
import com.melrivel.util.Constants;
import com.melrivel.viewer2D.Canvas;
import com.melrivel.viewer2D.Drawable2D;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

public class TextMode extends EditorMode implements KeyListener {
    private double[] origLoc;  
    /**
     * This is never null after construction: it is reset to an empty TextPath_V3 after each
     * finish, so backspace works even when no text is active.
     */
    private TextPath_V3 currentText;
    /**
     * Bottom edge of the cursor path; its end x tracks the text width.
     */
    private LineSegment_v6 underline;

    public TextMode(Canvas parent, Thing2D_v6 drawObj) {
        super(parent, drawObj);
        parent.clearSelectedObj();
        currentText = new TextPath_V3();
        //this mode listens for the keyboard
        parent.addKeyListener(this);
        //and has a customized key binding
        parent.getParentViewer().setKeyBindingsForTextEntry();                
    }    
      
    public TextMode(Canvas parent) {
        super(parent);
        parent.clearSelectedObj();
        currentText = new TextPath_V3();
        //this mode listens for the keyboard
        parent.addKeyListener(this);
        //and has a customized key binding
        parent.getParentViewer().setKeyBindingsForTextEntry();                
    }    
    
    @Override
    public void OnExitMode() {
        FinishThisText();
        parent.removeKeyListener(this);
        parent.getParentViewer().setKeyBindingsForNonTextEntry();
    }
        
    @Override
    public void OnMousePressed(MouseEvent me) {
        // A new press first commits the previous text, so only one text is open at a time.
        if (drawObj != null) {
            //finish the current active item and record it
            FinishThisText();
        }
        origLoc = mousePos;
        drawObj = new Thing2D_v6();
        drawObj.setParser(parent.getParser());
        drawObj.setOnBottom(parent.isShowingBottom());
        Font font = new Font("Dialog", Font.PLAIN, Constants.TextSizeDefault);
        currentText = new TextPath_V3("",font,parent.getParser(),parent.getDrawType());
        drawObj.addPath(currentText);
        // The cursor is the second path: an underline from the origin along the text width plus an
        // upright segment of the text's ascent. FinishThisText later removes it.
        CompositePath_v6 cp = new CompositePath_v6(PathObject_v6.PATH_TYPE.DRAW_OBJ);
        underline = new LineSegment_v6(currentText.getTextWidth(),0.,currentText.getParser());
        cp.addSegment(underline);
        cp.addSegment(new LineSegment_v6(0.,currentText.getAscent(),currentText.getParser()));

        drawObj.addPath(cp);
        if (currentText.type==PathObject_v6.PATH_TYPE.SILKSCREEN) {
            try {
                currentText.setColorStr(parent.getCurrentSilksColor());
            } catch (InvalidColorException ex) {
                currentText.setDefaultColorStr();
                Logger.getInstance().addEntry("error", "TextMode", "OnMousePressed", "Invalid Color Exception");
            }
        }
        parent.storeUndo(parent.getRoot());
        double yAnchor = origLoc[1];
        // With a flipped Y axis the anchor is lowered by the ascent: a click at y 100 with ascent
        // 12 anchors at 88.
        if (parent.isFlipYAxis()) {
            yAnchor -= currentText.getAscent();
        }
        drawObj.setAttach2D(new Attachment2D_v6(new ValuePoint2D(origLoc[0],yAnchor,parent.getParser()),new Value(0.0,parent.getParser())));
    }    
    
    public void FinishThisText() {
        if (drawObj!=null && drawObj.getPaths()!=null) {

            // drop the cursor paths, keeping only the text
            while (drawObj.getPaths().size() >1) {
                // Index 0 holds the text path, added first in OnMousePressed, so repeatedly
                // removing index 1 leaves just that path.
                drawObj.getPaths().remove(1);
            }

            // An empty thing or empty text only clears the held item, so nothing blank is added to
            // the root.
            if (!drawObj.isEmpty() && !currentText.isEmpty()) {
                parent.getParentViewer().clearSelectedObject();
                parent.getRoot().addAttach2D(drawObj.getAttach2D());
                if (parent.getRoot().hasIntersectionsWith(drawObj)) {
                    parent.undoHeldItem();
                } else {
                    parent.acceptHeldItem();
                    parent.getParentViewer().addSelectedObject(drawObj);
                }
            }
            else {
                parent.clearHeldItem();
            }
            drawObj = null;
            // Reset to a fresh empty text so the key handlers never see null.
            currentText = new TextPath_V3();
        }            
    }

    @Override
    public void draw2D(Graphics2D g2d, Drawable2D drawCan) {
        super.draw2D(g2d,drawCan);
        if (drawObj!=null)
            drawObj.getAttach2D().draw2D(g2d,drawCan);
    }
    
    @Override
    public void keyPressed(KeyEvent e) {
        // keypress is called before keytyped, so we can catch special characters here
        // but not capture the actual keys
        // we will, however, need a keypressed and keyreleased for these 
        // special keys, and keytyped for the actual characters
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            FinishThisText();
            e.consume();
            parent.repaint();
        } else if (e.getKeyCode()==KeyEvent.VK_BACK_SPACE || e.getKeyCode()==KeyEvent.VK_DELETE) {
                e.consume();
                currentText.backspace();
                if (drawObj!=null) {
                    // With a flipped X axis the anchor moves left by the text width, so the text
                    // grows leftward from the click: a click at x 50 with width 20 anchors at 30.
                    if (parent.isFlipXAxis()) {
                        drawObj.getAttach2D().getLocation().getX().setValStr(origLoc[0]-currentText.getTextWidth());
                    }
                    underline.getEnd().getX().setValStr(currentText.getTextWidth());
                }
                parent.repaint();
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        e.consume();
        parent.repaint();            
    }
    
    @Override
    public void keyTyped(KeyEvent e) {
        // Action keys, and typing before any press, are ignored. The key character is compared
        // with VK_BACK_SPACE and VK_DELETE because those codes equal the backspace and delete
        // characters.
        if (!e.isActionKey() && drawObj!=null) {
            // backspace and delete are handled in keyPressed
            if (e.getKeyChar() != KeyEvent.VK_BACK_SPACE && e.getKeyChar()!=KeyEvent.VK_DELETE) {
                currentText.appendChar(e.getKeyChar());
                if (parent.isFlipXAxis()) {
                    drawObj.getAttach2D().getLocation().getX().setValStr(origLoc[0]-currentText.getTextWidth());
                }
                underline.getEnd().getX().setValStr(currentText.getTextWidth());
            }
        }
    }
    
    @Override
    public String getModeHelpText() {
        return "<html><b>Text Mode</b><font size=2><ul><li>press the mouse button to place text<li>then type to enter the text<li>font, style, and size can be changed at any time afterwards</ul></font></html>";
    }    
}
