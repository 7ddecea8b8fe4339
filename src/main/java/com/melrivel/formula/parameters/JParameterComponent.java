/*
 * Wraps one Parameter in a Swing editor picked from the parameter's kind and unit, and relays user
 * edits to registered ParameterChangedListener objects. setParam stores the parameter and rebuilds
 * the editor through setComponent, which registers this object as the editor's master listener.
 * Focus loss, action events and Enter key presses handled here all call notifyListeners, which
 * writes the editor value into the parameter and then informs listeners. onParameterChanged works
 * the other way, refreshing the editor's value and visibility from the parameter.
 */
package com.melrivel.formula.parameters;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.Parser;
import com.melrivel.formula.units.FormulaicAngleUnit;
import com.melrivel.formula.units.MappedUnit;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.RackU;
import com.melrivel.formula.units.Unit;
import com.melrivel.formula.units.Unitless;
import com.melrivel.logger.Logger;
import com.melrivel.utils.dialogs.DialogHelper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class JParameterComponent implements ParameterChangedListener, FocusListener, ActionListener, KeyListener {

    private Parameter param = null;
    private JComponentForParameter component = null;
    /**
     * Null when the parameter has no unit label; otherwise resolved through the parent set's
     * parser, and used only to choose the editor type.
     */
    private transient Unit unit;
    /**
     * A HashSet, so registering the same listener twice keeps one entry, and listeners are
     * notified in no defined order.
     */
    private final transient Set<ParameterChangedListener> listeners;

    public void addParameterChangedListener(ParameterChangedListener pcl) {
        listeners.add(pcl);
    }

    public boolean containsParameterChangedListener(ParameterChangedListener pcl) {
        return listeners.contains(pcl);
    }

    public JComponent getComponent() {
        if (component == null) {
            return null;
        }
        return component.getComponent();
    }

    /**
     * Checks run in a fixed order: truth first, then MappedUnit (with MetalThickness split out),
     * then the unit-aware double editor, and a plain double editor for anything else, including a
     * null unit. A truth parameter with a mapped unit therefore still gets the truth editor.
     */
    public void setComponent() {

        if (param != null) {
            // Reset so a unit left over from an earlier parameter cannot steer the editor choice.
            unit = null;
            if (param.getUnitLabel() != null && !param.getUnitLabel().isEmpty()) {
                unit = param.getParent().getParser().getUnit(param);
            }

            component = null;
            try {

                if (param.isTruth()) {
                    component = new ParameterTruthComponent();
                } else if (unit instanceof MappedUnit) {
                    if (unit instanceof MetalThickness) {
                        component = new ParameterMetalThicknessComponent();
                    } else {
                        component = new ParameterMappedComponent();
                    }
                } else if (unit instanceof Unitless
                        || unit instanceof RackU) {
                    component = new ParameterDoubleWithUnitsComponent();
                } else if (unit instanceof FormulaicAngleUnit
                        || unit instanceof FormulaicAngleUnit) {
                    component = new ParameterDoubleWithUnitsComponent();
                } else {
                    component = new ParameterDoubleComponent();
                }

                // If setParameter throws BadFormulaException, the editor already built is kept and
                // still registered below; only the log entry records the failure.
                if (component != null) {
                    component.setParameter(param);
                }

            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", "Bad Parameter Default: " + param);
            }

        } else {
            param = null;
            Logger.getInstance().addEntry("minor", "Trying to set the component when there is no parameter");
        }

        if (component != null) {
            component.registerMasterListener(this);
        }
    }

    public Unit getUnit() {
        return unit;
    }

    public ParameterSet getParameterSet() {
        if (param == null) {
            return null;
        }
        return param.getParent();
    }

    public Parser getParser() {
        if (param == null) {
            return null;
        }
        return param.getParent().getParser();
    }

    public Parameter getParam() {
        return param;

    }

    public void setParam(Parameter param) {
            // Each call rebuilds the editor, so a new parameter always gets a freshly chosen
            // component while listeners added to this object stay registered.
            this.param = param;
            setComponent();
    }

    public JParameterComponent() {

        unit = null;
        listeners = new HashSet<>();
    }

    @Override
    public void onParameterChanged(final Parameter parameter) {
        if (component != null) {
            component.setComponentFromParam();
        }
        try {
            // isDisplays can throw BadFormulaException; in that case the catch below forces the
            // editor visible.
            component.setVisible(param.isDisplays());
            if (!param.isDisplays()) {
                // a hidden truth parameter is reset to false
                if (param.isTruth()) {
                    param.setFormula("0");
                }
            }
            ((JPanel) component.getComponent().getParent()).doLayout();
        } catch (BadFormulaException ex) {
            component.setVisible(true);
            Logger.getInstance().addEntry("minor", "bad formula in displays tag of parameter " + param);
        }
    }

    @Override
    public void focusGained(FocusEvent fe) {
        //do nothing on focus gain
    }

    @Override
    public void focusLost(FocusEvent fe) {
        this.notifyListeners();
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        this.notifyListeners();
    }

    @Override
    public void keyPressed(KeyEvent e) {

        // Only Enter commits; other keystrokes are ignored so partly typed text is not pushed into
        // the parameter.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            notifyListeners();
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        //do nothing
    }

    @Override
    public void keyReleased(KeyEvent e) {
        //do nothing
    }

    public void notifyListeners() {
        if (this.param != null && this.component != null) {
            try {
                // The editor value is stored in the parameter before any listener runs, so
                // listeners see the new value; if storing throws, no listener is notified.
                component.setParameterDefaultFromComponent();
                if (this.listeners != null) {
                    for (ParameterChangedListener pcl : this.listeners) {
                        pcl.onParameterChanged(this.param);
                    }
                }
            } catch (ParameterOutOfBoundsException ex) {
                Parameter parameter = ex.getSubject();
                // Only a min or max violation raises a dialog; if neither flag is set the editor
                // is simply reset below.
                if (ex.isViolatedMin()) {
                    // While testing, the modal dialog is skipped so the reset still happens
                    // without user input.
                    if (!Config.Instance().isTesting()) {
                        // The dialog is owned by the editor's top-level ancestor, cast to Window.
                        DialogHelper.showMessageDialog((java.awt.Window) this.getComponent().getTopLevelAncestor(),
                                "Parameter " + parameter.getLabel() + " cannot be set to less than " + parameter.getMinimum(),
                                "Parameter Out Of Bounds",
                                JOptionPane.ERROR_MESSAGE);
                    }
                } else if (ex.isViolatedMax()) {
                    if (!Config.Instance().isTesting()) {
                        DialogHelper.showMessageDialog((java.awt.Window) this.getComponent().getTopLevelAncestor(),
                                "Parameter " + parameter.getLabel() + " cannot be set to more than " + parameter.getMaximum(),
                                "Parameter Out Of Bounds",
                                JOptionPane.ERROR_MESSAGE);
                    }
                }
                // Puts the value the parameter still holds back into the editor, replacing the
                // rejected entry. For a maximum of 10, typing 12 shows the dialog and the field
                // returns to the previous value.
                component.setComponentFromParam();
            } catch (BadFormulaException ex) {
                if (!Config.Instance().isTesting()) {
                    DialogHelper.showMessageDialog((java.awt.Window) this.getComponent().getTopLevelAncestor(),
                            ex.getMessage(),
                            "Parameter Type Error",
                            JOptionPane.ERROR_MESSAGE);
                }
                // Same reset after a formula error, so the editor never keeps text the parameter
                // refused.
                component.setComponentFromParam();
            }
        }
    }
}
