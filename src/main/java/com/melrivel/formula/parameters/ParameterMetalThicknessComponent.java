/*
 * Specializes the mapped combo box for metal thickness gauges, whose labels start with an integer
 * gauge followed by " (" and a thickness. updateUnits fills the list with the gauges allowed by
 * the parameter's minimum and maximum, and falls back to every gauge when those bounds don't
 * parse. For a mechanical admin, it also keeps an invalid formula's gauge in the list. In every
 * other case it then calls setNewGaugeToNearest, which rewrites the formula to a listed gauge when
 * the current gauge has no label. setComponentFromParam and setParameterDefaultFromComponent
 * translate between the selected label and the parameter's integer gauge.
 */
package com.melrivel.formula.parameters;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.ParameterSet;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.logger.Logger;
import com.melrivel.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultComboBoxModel;

public class ParameterMetalThicknessComponent extends ParameterMappedComponent {

    @Override
    @SuppressWarnings({"unchecked", "empty-statement"})
    public void updateUnits() {
        ParameterSet parameterSet = parameter.getParent();
        unit = (MetalThickness) parameterSet.getParser().getUnit(parameter);
        if (parameter != null && unit != null && unit instanceof MetalThickness && unit != null) {
            // the list of values we'll offer to give
            List<String> gauges = new ArrayList();
            try {
                // A minimum or maximum that is not a number makes getLabelsForParameter throw, and
                // the whole unfiltered label list is used instead.
                gauges.addAll(getLabelsForParameter());
            } catch (NumberFormatException ex) {
                gauges.addAll(unit.getLabelsForDisplay());
            }

            // if invalid and MechanicalAdmin, add the bad gauge if it is not in the list
            if (unit instanceof MetalThickness && Config.Instance().isMechanicalAdmin() && parameter.getFormula().contains("Invalid")) {
                MetalThickness thickness = (MetalThickness) unit;
                try {
                    String thisGauge = parameter.getParent().parseParams(parameter.getLabel(), false, false); // will look like "20 (.036)"
                    // Takes the leading number of the label to test whether that gauge is still
                    // offered by the unit.
                    Integer gauge = Integer.parseInt(thisGauge.split(" ")[0]);
                    if (!thickness.getAvailableGauges().contains(gauge.toString())) {
                        gauges.add(thisGauge);
                    }
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("minor", "bad formula for thickness in parameter " + parameter);
                    // When the label can't be parsed, the display label of the raw formula is
                    // added so the invalid value can still be shown.
                    gauges.add(thickness.getDisplayLabel(parameter.getFormula())); // this will be invalid gauge
                }
            }
            setModel(new DefaultComboBoxModel(gauges.toArray()));
            // An admin viewing an invalid formula keeps it as it is; otherwise the formula is
            // moved to a listed gauge if needed.
            if (!Config.Instance().isMechanicalAdmin() || !parameter.getFormula().contains("Invalid")) {
                try {
                    setNewGaugeToNearest();
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("silly", "error setting gauge should not have happened. parameter: " + parameter);
                }
            }
            if (getComponent() != null) {
                getComponent().invalidate();
                getComponent().repaint();
            }
        }
    }

    /**
     * Reads the parameter's minimum and maximum as numbers, leaving each null when missing or
     * empty, and asks the unit for the labels between them; a non-numeric bound throws
     * NumberFormatException to the caller.
     */
    private List<String> getLabelsForParameter() throws NumberFormatException {
        Double min = null;
        if (parameter.getMinimum() != null && !parameter.getMinimum().isEmpty()) {
            min = Double.parseDouble(parameter.getMinimum());
        }
        Double max = null;
        if (parameter.getMaximum() != null && !parameter.getMaximum().isEmpty()) {
            max = Double.parseDouble(parameter.getMaximum());
        }
        return ((MetalThickness) unit).getLabelsForDisplayWithinValues(min, max, parameter.getParent());
    }

    /**
     * *
     * sets the gauge to a nearby gauge if none current covers parameter
     *
     * @throws com.melrivel.exceptions.BadFormulaException
     */
    private void setNewGaugeToNearest() throws BadFormulaException {
        // The formula's parsed value is cut to an integer gauge, and an empty display label means
        // the unit has no such gauge.
        Integer gauge = parameter.getParent().parse(parameter.getFormula()).intValue();
        String label = ((MetalThickness) unit).getDisplayLabel(gauge.toString());
        if (label.isEmpty()) {
            List<String> gauges;
            try {
                gauges = getLabelsForParameter();
            } catch (NumberFormatException ex) {
                gauges = unit.getLabelsForDisplay();
            }
            try {
                // iterate over all gauges and pick the highest gauge not above the current one,
                // otherwise pick the lowest gauge
                Integer oldGauge = Integer.parseInt(gauge.toString());
                Integer newGauge = 0; // 0 for min
                Integer biggestGauge = 10000; // max
                while (!gauges.isEmpty()) {
                    // The loop empties gauges as it reads them, and each label is cut at " (" to
                    // read its gauge number.
                    String tmpS = gauges.remove(0);
                    tmpS = tmpS.substring(0, tmpS.indexOf(" ("));
                    Integer tmpGauge = Integer.parseInt(tmpS);
                    // Example: a current gauge of 19 with labels 16, 18 and 20 picks 18; a current
                    // gauge of 14 matches none, so newGauge stays 0 and the smallest gauge, 16, is
                    // used.
                    if (tmpGauge <= oldGauge && tmpGauge > newGauge) {
                        newGauge = tmpGauge;
                    }
                    if (tmpGauge < biggestGauge) {
                        biggestGauge = tmpGauge;
                    }
                }
                if (newGauge == 0) {
                    newGauge = biggestGauge;
                }
                // The formula is written directly, and then the label of the new gauge is selected
                // to match it.
                parameter.setFormula(newGauge.toString());
                setSelectedItem(((MetalThickness) unit).getDisplayLabel(newGauge.toString()));
            } catch (NumberFormatException ex) {
                Logger.getInstance().addEntry("silly", "could not parse label");
            }
        } else {
            setSelectedItem(label);
        }
    }

    @Override
    public void setComponentFromParam() {
        updateUnits();
        if (parameter != null && unit != null && unit instanceof MetalThickness) {
            // An invalid formula is selected as the item itself, which matches the entry that
            // updateUnits may have added for an admin.
            if (parameter.getFormula().contains("Invalid")) {
                setSelectedItem(parameter.getFormula());
            } else {
                try {
                    // The parsed label must be a plain integer; any other text ends in the logged
                    // NumberFormatException.
                    Integer gauge = Integer.parseInt(parameter.getParent().parseParams(parameter.getLabel(), false, false));
                    String label = ((MetalThickness) unit).getDisplayLabel(gauge.toString());
                    if (label.isEmpty()) {
                        Logger.getInstance().addEntry("debug", "could not find gauge for parameter " + parameter + " in unit " + unit.getClass().getName());
                    } else {
                        setSelectedItem(label);
                    }
                } catch (BadFormulaException ex) {
                    Logger.getInstance().addEntry("debug", "bad formula for thickness");
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                } catch (NumberFormatException ex) {
                    Logger.getInstance().addEntry("debug", "non-number for thickness");
                    Logger.getInstance().addEntry("debug", ex.getMessage());
                }
            }
        }
    }

    @Override
    public void setParameterDefaultFromComponent() throws BadFormulaException, ParameterOutOfBoundsException {
        // Maps the selected display label back to its raw gauge label.
        String valStr = ((MetalThickness) unit).getLabelForDisplayLabel((String) this.getSelectedItem());
        ParameterSet parser = parameter.getParent();
        // The current value and the chosen gauge's value are compared within Constants.eps, so a
        // selection equal to the current value leaves the formula untouched.
        if (Math.abs(parser.parse(parameter.getLabel()).doubleValue() - Double.parseDouble(unit.getVal(valStr))) > Constants.eps) {
            parameter.setFormulaIfAllowed(valStr);
        }
    }
}
