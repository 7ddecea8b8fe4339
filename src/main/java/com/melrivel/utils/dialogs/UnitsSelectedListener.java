/*
 * Converts the two grid spinners from the units they currently hold to newly chosen ones,
 * rebuilding each spinner's number model, then reformats their editors to the digit count.
 * currentUnits starts from Config and is replaced after each conversion, so every conversion
 * starts from the last units applied.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.things.Units;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Listens to the units combo of the preferences. The grid size spinners show their values in the
 * display units, so when other units are chosen their values, bounds and step are converted to
 * them, and they show as many decimals as the digits spinner asks for.
 */
public class UnitsSelectedListener implements ActionListener {

    private final JSpinner digitsSpinner;
    private final JSpinner[] gridSpinners;
    private Units.UNITS currentUnits;
    private boolean active;

    /**
     * The spinners must hold values in the display units stored in Config.
     */
    public UnitsSelectedListener(JSpinner digitsSpinner, JSpinner gridXSpinner, JSpinner gridYSpinner) {
        this.digitsSpinner = digitsSpinner;
        this.gridSpinners = new JSpinner[]{gridXSpinner, gridYSpinner};
        this.currentUnits = Config.Instance().getDisplayUnits();
    }

    /**
     * Events are ignored until this is called; it also sets the number of decimals shown.
     */
    public void setActive() {
        active = true;
        updateFormats();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The selected item is read from the source, so events from anything but a combo box are
        // ignored, as are all events before setActive.
        if (!active || !(e.getSource() instanceof JComboBox)) {
            return;
        }
        Units.UNITS newUnits = (Units.UNITS) ((JComboBox) e.getSource()).getSelectedItem();
        // Reselecting the same units does nothing, so values are never converted twice.
        if (newUnits == null || newUnits == currentUnits) {
            return;
        }
        for (JSpinner spinner : gridSpinners) {
            SpinnerNumberModel model = (SpinnerNumberModel) spinner.getModel();
            double value = newUnits.convert(((Number) model.getValue()).doubleValue(), currentUnits);
            double min = newUnits.convert(((Number) model.getMinimum()).doubleValue(), currentUnits);
            double max = newUnits.convert(((Number) model.getMaximum()).doubleValue(), currentUnits);
            double step = newUnits.convert(model.getStepSize().doubleValue(), currentUnits);
            // A new model is needed because the bounds change too; clamping keeps conversion
            // rounding from leaving the value outside the bounds, which would make the
            // SpinnerNumberModel constructor throw.
            spinner.setModel(new SpinnerNumberModel(Math.min(max, Math.max(min, value)), min, max, step));
        }
        currentUnits = newUnits;
        updateFormats();
    }

    private void updateFormats() {
        // Builds a DecimalFormat pattern: 2 digits give "0.00", while 0 or a negative count give
        // "0" with no decimal point.
        int digits = ((Number) digitsSpinner.getValue()).intValue();
        StringBuilder pattern = new StringBuilder("0");
        if (digits > 0) {
            pattern.append('.');
            for (int i = 0; i < digits; i++) {
                pattern.append('0');
            }
        }
        for (JSpinner spinner : gridSpinners) {
            // Each NumberEditor reads the spinner's current model when made, so this runs after
            // the models are replaced.
            spinner.setEditor(new JSpinner.NumberEditor(spinner, pattern.toString()));
        }
    }
}
