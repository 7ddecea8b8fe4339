/*
 * Listens to the metal type combo box. On each event it reads the gauge from the current thickness
 * label, switches the thickness unit to the type key behind the chosen display name, refills the
 * thickness combo from that unit's display labels, and selects the first label containing the old
 * gauge. A type the unit rejects is logged and leaves the thickness combo empty.
 */
package com.melrivel.util;

import com.melrivel.formula.InvalidOperatorException;
import com.melrivel.formula.units.MetalThickness;
import com.melrivel.formula.units.MetalType;
import com.melrivel.logger.Logger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

/**
 * Refills the thickness list when the metal type changes, keeping the
 * selected gauge if the new type offers it.
 */
class OnNewMetalSelected implements ActionListener {

    private JComboBox metalThicknessCombo;
    private JComboBox metalTypeCombo;
    private MetalType metalType;
    private MetalThickness metalThickness;

    public OnNewMetalSelected(
            JComboBox metalThicknessCombo,
            JComboBox metalTypeCombo,
            MetalType metalType,
            MetalThickness metalThickness) {
        this.metalThicknessCombo = metalThicknessCombo;
        this.metalTypeCombo = metalTypeCombo;
        this.metalType = metalType;
        this.metalThickness = metalThickness;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // Captured before the combo is cleared; a thickness must be selected and its label
            // must contain " (", and the gauge is the text before it.
            String tmp = metalThicknessCombo.getSelectedItem().toString();
            tmp = tmp.substring(0, tmp.indexOf(" ("));
            metalThicknessCombo.removeAllItems();
            
            String type = (String)metalTypeCombo.getSelectedItem();
            metalThickness.setType(metalType.getLabelForDisplayLabel(type));
            
            // idx counts the labels before the first match; labels after it are still added.
            int idx = 0;
            boolean foundIt = false;
            for (String label : metalThickness.getLabelsForDisplay()) {
                if (!foundIt) {
                    if (label.contains(tmp + " ")) {
                        foundIt = true;
                    } else {
                        idx++;
                    }
                }
                metalThicknessCombo.addItem(label);
            }

            // With no match, the selection is whatever adding the items left.
            if (foundIt) {
                metalThicknessCombo.setSelectedIndex(idx);
            }
        } catch (InvalidOperatorException ex) {
            Logger.getInstance().addEntry("debug", "helperDialogs", "OnNewMetalSelected::actionPerformed", "bad metal type: " + metalTypeCombo.getSelectedItem());
        }
    }
}
