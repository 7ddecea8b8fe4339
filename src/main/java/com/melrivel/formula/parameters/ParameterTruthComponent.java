/*
 * Shows a boolean parameter as a check box titled with the parameter's label. setParameter builds
 * a Value from that label and the parameter's parent set, and the box mirrors that value's truth;
 * onParameterChanged recalculates the value before refreshing the box. Toggling the box writes "1"
 * or "0" as the formula through setParameterDefaultFromComponent.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * component corresponding to parameter in a jcheckbox. ie. checked or not,
 * set to something corresponding to parameter.
 */
public class ParameterTruthComponent extends JCheckBox implements JComponentForParameter {
    private Parameter parameter;
    /**
     * Null when the parameter has no label or no parent, and in that case setComponentFromParam
     * leaves the check state unchanged.
     */
    private Value truthVal;

    public JComponent getComponent() {
        return this;
    }

    public void setComponentFromParam() {
        if (truthVal != null) {
            this.setSelected(truthVal.getTruth());
        }
    }

    public void setParameter(Parameter param) throws BadFormulaException {
        if (param != null) {
            this.setText(param.getLabel());
            parameter = param;
            if (parameter.getLabel() != null && parameter.getParent() != null) {
                truthVal = new Value(parameter.getLabel(), parameter.getParent());
            } else {
                truthVal = null;
            }
            setComponentFromParam();
        }

    }

    public void onParameterChanged(Parameter p) {
        try {
            if (truthVal != null) {
                // Recalculated first so the box shows the parameter's new value rather than the
                // one computed in setParameter.
                truthVal.ReCalc();
            }
            setComponentFromParam();
        } catch (BadFormulaException ex) {
            Logger.getInstance().addEntry("silly", getClass().getCanonicalName(), new Object() {
            }.getClass().getEnclosingMethod().getName(), "Unable to recalculate parameter " + parameter);
        }
    }

    public void setParameterDefaultFromComponent() throws BadFormulaException {
        // only change if current truth is different from new truth
        if (truthVal.getTruth() != isSelected()) {
            parameter.setFormula(isSelected() ? "1" : "0");
        }
    }

    public void registerMasterListener(JParameterComponent masterListener) {
        addActionListener(masterListener);
    }

}
