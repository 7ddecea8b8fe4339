/*
 * Shows a parameter whose unit is a MappedUnit as a non-editable combo box of display labels.
 * setParameter stores the parameter and calls setComponentFromParam, which rebuilds the model
 * through updateUnits and then selects the display label of the parameter's parsed value.
 * setParameterDefaultFromComponent works the other way: it maps the chosen display label back to a
 * raw label and writes it as the formula only when its parsed value differs. These steps share the
 * parameter and unit fields, so updateUnits needs a parameter to be set before it runs.
 */
package com.melrivel.formula.parameters;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.units.MappedUnit;
import com.melrivel.formula.units.Unit;
import com.melrivel.logger.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;

public class ParameterMappedComponent extends JComboBox implements JComponentForParameter {
    protected Parameter parameter = null;
    /**
     * Replaced on every updateUnits call by the unit the parser returns for the parameter, and
     * null when there is none, which turns off selection in setComponentFromParam.
     */
    protected MappedUnit unit;

    public ParameterMappedComponent() {
        // With a non-editable box, setSelectedItem leaves the selection unchanged for a label that
        // is not in the model.
        this.setEditable(false);
    }

    public JComponent getComponent() {
        return this;
    }

    public void setComponentFromParam() {
        // The model is rebuilt first so that the label selected below is in the current list.
        updateUnits();
        if (unit != null && parameter != null) {
            try {
                // Parses the parameter's label to its current value and selects the display label
                // the unit gives for it.
                setSelectedItem(unit.getDisplayLabel(parameter.getParent().parseParams(parameter.getLabel(), false, false)));
            } catch (BadFormulaException ex) {
                // A parse failure is only logged, and the previous selection is kept.
                Logger.getInstance().addEntry("minor", "Unable to set selected item because failed to parse " + parameter.getLabel());
            }
        }
    }

    public void setParameter(Parameter param) throws BadFormulaException {
        parameter = param;
        setComponentFromParam();
    }

    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException {
        Object item = this.getSelectedItem();
        if (item != null) {
            String itemStr = item.toString();
            String valStr = unit.getLabelForDisplayLabel(itemStr);
            ParameterSet parameterSet = parameter.getParent();
            // The current formula and the chosen label are parsed the same way, with the last flag
            // false only for string-valued units, so a label equal in value to the current formula
            // does not rewrite it.
            if (!parameterSet.parseParams(parameter.getFormula(), true, Unit.DATA_TYPE.STRING != unit.unitResultsIn()).equals(parameterSet.parseParams(valStr, true, Unit.DATA_TYPE.STRING != unit.unitResultsIn()))) {
                parameter.setFormulaIfAllowed(valStr);
            }
        }
    }

    public void updateUnits() {
        unit = (MappedUnit) parameter.getParent().getParser().getUnit(parameter);
        if (unit != null) {
            // The model holds the unit's display labels, which getLabelForDisplayLabel later maps
            // back to raw labels.
            setModel(new DefaultComboBoxModel(unit.getLabelsForDisplay().toArray()));
            if (getComponent() != null) {
                getComponent().invalidate();
                getComponent().repaint();
            }
        }
    }

    public void onParameterChanged(Parameter p) {
        setComponentFromParam();
    }

    public void registerMasterListener(JParameterComponent masterListener) {
        // The master listener receives every selection change through the box's action events.
        this.addActionListener(masterListener);
    }

}
