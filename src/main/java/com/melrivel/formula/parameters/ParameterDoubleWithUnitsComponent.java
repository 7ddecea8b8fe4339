/*
 * Shows a numeric parameter in a text field followed by its unit label, and writes typed numbers
 * back as the parameter's new formula. setParameter binds the parameter and must come first,
 * because the other methods read the stored parameter. The display is refreshed through
 * setComponentFromParam after binding, after a write and when a change is announced. A typed value
 * is committed only when it differs from the current value by at least one unit of the last
 * display digit.
 */
package com.melrivel.formula.parameters;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.logger.Logger;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a number given in the parameter's own unit (rack units, degrees, a plain count): the
 * text field shows the parameter's formula evaluated without the unit conversion, and the unit's
 * label stands beside it.
 */
public class ParameterDoubleWithUnitsComponent extends JPanel implements JComponentForParameter {

    /**
     * Null until setParameter runs; setComponentFromParam does nothing while it is null.
     */
    private Parameter parameter;
    private final JTextField field;
    private final JLabel unitLabel;

    public ParameterDoubleWithUnitsComponent() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        field = new JTextField();
        // Maximum and preferred sizes are the same, so the horizontal BoxLayout keeps the field at
        // 360 by 25 instead of stretching it.
        field.setMaximumSize(new Dimension(360, 25));
        field.setPreferredSize(new Dimension(360, 25));
        unitLabel = new JLabel();
        add(field);
        add(unitLabel);
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    @Override
    public void setParameter(Parameter param) throws BadFormulaException {
        // The parameter and tooltip are set before the formula check below, so they stay set even
        // when setParameter throws.
        this.parameter = param;
        field.setToolTipText(param.getDescription());
        // A unitless parameter gets an empty label; otherwise a leading space separates the unit
        // from the number.
        unitLabel.setText(param.isUnitless() ? "" : " " + param.getUnitLabel());
        // fails here, for the caller to log, when the formula cannot be evaluated
        param.getParent().parse(param.getFormula());
        setComponentFromParam();
    }

    /**
     * The value in the parameter's unit, rounded to the display digits.
     */
    @Override
    public void setComponentFromParam() {
        if (parameter != null) {
            try {
                // Evaluates the formula through the parameter's parent and rounds it with Config.
                // A failed evaluation is only logged and leaves the previous text in the field.
                Double val = Config.Instance().roundToDisplayDigits(parameter.getParent().parse(parameter.getFormula()));
                field.setText(val.toString());
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("silly", "could not calculate the value for parameter " + parameter);
                Logger.getInstance().addEntry("silly", "exception: " + ex.getMessage());
            }
        }
    }

    /**
     * Stores the number typed, in the parameter's unit, when it differs from the current value.
     */
    @Override
    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException {
        try {
            // Surrounding spaces are dropped; text that is not a decimal number becomes a
            // BadFormulaException naming the parameter.
            Double val = Double.parseDouble(field.getText().trim());
            Double current = parameter.getParent().parse(parameter.getFormula());
            // The change must reach one unit of the last display digit. With 2 display digits the
            // threshold is 0.1^2 = 0.01, so typing 3.004 over a current 3.0 is ignored and the
            // typed text stays in the field, while 3.02 is stored.
            if (Math.abs(val - current) >= Math.pow(.1, Config.Instance().getDecimalDigitsForDisplay())) {
                // The number replaces whatever formula the parameter had, written in Double form
                // (4 becomes "4.0"). If setFormulaIfAllowed throws, the refresh below is skipped.
                parameter.setFormulaIfAllowed(val.toString());
                // Redisplays the stored value rounded, replacing the raw typed text.
                setComponentFromParam();
            }
        } catch (NumberFormatException nex) {
            throw new BadFormulaException("Please enter a decimal number for " + parameter);
        }
    }

    @Override
    public void onParameterChanged(Parameter p) {
        setComponentFromParam();
    }

    @Override
    public void registerMasterListener(JParameterComponent masterListener) {
        // Only the text field reports focus and key events; the unit label has no listeners.
        field.addFocusListener(masterListener);
        field.addKeyListener(masterListener);
    }
}
