/*
 * Text field for the string of a selected text item, used when exactly one thing is selected and
 * its first path is a text path. Enter, or a lasting loss of focus, calls update(), which leads to
 * DoUpdateToSelectedObject. That method writes the field text into the path and returns the root's
 * intersection check for the thing.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.things.thing2d.legacy.TextPath_V3;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class TextFieldTool extends ContextTool implements KeyListener, FocusListener {

    private JTextField fieldTxt = new JTextField("0.0", 6);
    
    public TextFieldTool(ViewerPanel parent) {
        this(parent, true);
    }

    public TextFieldTool(ViewerPanel parent, boolean AutoUpdate) {
        super(parent, AutoUpdate);
        add(new JLabel("Text"));
        add(fieldTxt);
        
        fieldTxt.addKeyListener(this);
        fieldTxt.addFocusListener(this);
        
        setToolTipText("Set Text for this item");
        fieldTxt.setToolTipText("Set Text for this item");
    }

    @Override
    public void refreshTool() {
        // The field is cleared first, so a selection without text leaves it empty instead of
        // showing the previous item's text.
        fieldTxt.setText("");
        if(selectedObject != null && selectedObject.size() == 1 && ((selectedObject.get(0).getPaths().size()) > 0) && (selectedObject.get(0).getPaths().get(0) instanceof TextPath_V3) ) {
            fieldTxt.setText(((TextPath_V3)(selectedObject.get(0).getPaths().get(0))).getTextStr());
        }
        
    }

    @Override
    public boolean DoUpdateToSelectedObject() {
        if(selectedObject != null && selectedObject.size() == 1) {
            if((selectedObject.get(0).getPaths().size()) > 0) {
                if(TextPath_V3.class.isInstance(selectedObject.get(0).getPaths().get(0))) {
                    ((TextPath_V3)selectedObject.get(0).getPaths().get(0)).setTextStr(fieldTxt.getText());
                }
                // The intersection result is returned even when the first path is not text,
                // because this line sits outside the type test.
                return (parentViewerPanel.getCanvas().getRoot().hasIntersectionsWith(selectedObject.get(0)));
            }
        }
        // No single selection, or a thing with no paths, also returns true, which
        // ToolBar.UpdateAll reads as a bad move.
        return true;
    }
    
    //<editor-fold defaultstate="collapsed" desc="KeyListener">
    public void keyTyped(KeyEvent e) {}
    @Override
    public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER) update();
    }
    public void keyReleased(KeyEvent e) {}
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="FocusListener">
    
    public void focusGained(FocusEvent e) {
        
    }

    public void focusLost(FocusEvent e) {
        // Temporary focus losses, such as switching windows, do not commit, and the inherited
        // NotPopupMenu flag also gates the update.
        if(!e.isTemporary()) {
            if(NotPopupMenu) update();
        }
    }
    
    //</editor-fold>
    
    
}
