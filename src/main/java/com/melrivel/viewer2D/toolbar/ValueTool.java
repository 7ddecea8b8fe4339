/*
 * Base for labeled numeric fields that show and edit one value of the selection. Subclasses supply
 * getVal and setValStr. refreshTool fills the field from getVal. DoUpdateToSelectedObject is
 * reached from Enter or a lasting focus loss through update(); it parses the text, converts it,
 * hands it to setValStr and then checks the selection for intersections. Unitless fields skip all
 * unit conversion.
 */
package com.melrivel.viewer2D.toolbar;

import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Parser;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.legacy.Thing2D_v6;
import com.melrivel.util.config;
import com.melrivel.util.units;
import com.melrivel.viewer2D.ViewerPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public abstract class ValueTool extends ContextTool implements KeyListener, FocusListener {

    /**
     * When true, the value is shown with one decimal and the typed text is written back as is;
     * when false it goes through display-unit conversion in both directions.
     */
    private boolean Unitless;
    private JTextField fieldTxt;

    public ValueTool(ViewerPanel parent, String label, boolean Unitless, boolean AutoUpdate) {
        super(parent, AutoUpdate);
        setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 0.0;
        c.weighty = 0.0;
        c.ipadx = 5;
        
        fieldTxt = new JTextField("0.0", 6);
        
        this.add(new JLabel(label), c);

        c.gridx = 1;
        c.weightx = 1.0;
        this.add(fieldTxt, c);
        
        fieldTxt.addKeyListener(this);
        fieldTxt.addFocusListener(this);
        setToolTipText("Change ".concat(label)); 
        fieldTxt.setToolTipText("Change ".concat(label));
        this.Unitless = Unitless;
        
        
        // All four sizes are set to 160 by 30, so the tool reports one fixed size to its layout.
        setPreferredSize(new Dimension(160,30));
        setSize(new Dimension(160,30));
        setMaximumSize(new Dimension(160,30));
        setMinimumSize(new Dimension(160,30));
    }

    @Override
    public void refreshTool() {
        config c = config.Instance();
        units.UNITS dUnits = c.getDisplayUnits();
        if(Unitless) {
            fieldTxt.setText(String.format("%.1f",(getVal().doubleValue())));
        } else {
            // The stored value is treated as inches and converted to the configured display units,
            // then formatted without a unit label.
            fieldTxt.setText(dUnits.formatNumNoLabel(dUnits.convert(getVal().doubleValue(), units.UNITS.INCHES)));
        }
        
    }

    public abstract void setValStr(String val);
    public abstract Double getVal();

    public void keyPressed(KeyEvent e) {
        if(e.getKeyCode() == KeyEvent.VK_ENTER) update();
    }

    public boolean DoUpdateToSelectedObject() {
        if(Unitless) {
            setValStr(fieldTxt.getText());
        } else {
            try {
                // Parses the field as a formula, then converts it from display units into inches,
                // so setValStr receives inches.
                Value vTmp = new Value(fieldTxt.getText(), new Parser());
                units.UNITS dUnits = config.Instance().getDisplayUnits();
                vTmp = units.UNITS.INCHES.convert(vTmp, dUnits);
                setValStr(vTmp.getValStr());
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("debug", "ValueTool", "DoUpdateToSelectedObject", "BadFormula: "+ex.getMessage());
                // An entry that cannot be parsed counts as a bad move, and setValStr is not
                // called.
                return true;
            }
        }
        
        boolean badMove = false;
        // Checks each selected thing against the canvas root; the first one that intersects ends
        // the loop and makes the result true.
        for(Thing2D_v6 t : selectedObject) {
           if(parentViewerPanel.getCanvas().getRoot().hasIntersectionsWith(t)){
               Logger.getInstance().addEntry("debug", "ValueTool", "DoUpdateToSelectedObject", "Bad Move");
               badMove = true;
               break;
           }
        }
        
        return badMove;
    }

    public void keyReleased(KeyEvent e) {}
    public void keyTyped(KeyEvent e) {}

    public void focusGained(FocusEvent e) {}
    public void focusLost(FocusEvent e) {
        if(!e.isTemporary()) {
            if(NotPopupMenu) update();
        }
    }

}
