/*
 * Builds a modal dialog with a bend-model combo holding one POS3000 entry and one thickness
 * spinner per part. The caller constructs it and calls showModal, which blocks until OK or Cancel
 * disposes the window and then returns retVal. On OK the caller reads getThicknessesForParts and
 * getMetalBendModel. Spinners hold display units through Config.toDisplay, and fromDisplay
 * converts them back to inches when read, so the spinners are the only state carried from
 * construction to the getters.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.things.MetalBendModel;
import com.melrivel.things.POS3000BendModel;
import com.melrivel.things.Part;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks, before flat patterns are made, which bend model the bends follow and which metal
 * thickness each sheet part is bent at. Thicknesses are shown in the display units and returned
 * in inches.
 */
public class BendingPatternCreationDialog {

    private static final String POS3000 = "POS3000 Folder";

    private final JDialog dialog;
    private final JComboBox bendModelCombo;
    /**
     * A LinkedHashMap keeps the caller's part order, so the returned thickness map follows the
     * rows on screen. A part equal to an earlier one replaces that part's spinner here, although
     * both rows are still shown.
     */
    private final Map<Part, JSpinner> thicknessSpinners = new LinkedHashMap<Part, JSpinner>();
    /**
     * Stays CANCEL_OPTION unless OK sets it, so closing the window any other way cancels.
     */
    private int retVal = JOptionPane.CANCEL_OPTION;

    public BendingPatternCreationDialog(Window parent, List<Part> parts) {
        // APPLICATION_MODAL is what makes setVisible in showModal block until dispose runs.
        dialog = new JDialog(parent, "Create Flat Patterns", Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setLayout(new BorderLayout());
        Config conf = Config.Instance();

        JPanel pane = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 5, 5, 5);
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        pane.add(new JLabel("Bend Model:"), c);
        c.gridx = 1;
        bendModelCombo = new JComboBox(new String[]{POS3000});
        pane.add(bendModelCombo, c);

        for (Part part : parts) {
            c.gridy++;
            c.gridx = 0;
            pane.add(new JLabel(part.getDisplayName() + " thickness (" + conf.getDisplayUnits().getName() + "):"), c);
            c.gridx = 1;
            // A part with no metal starts at 0, which is the spinner's minimum.
            double thickness = part.getMetal() != null ? part.getMetal().getThickness() : 0.0;
            // The start value, the 0 to 10 inch range and the 0.001 inch step all pass through
            // toDisplay, so the spinner counts in the shown unit. A stored thickness above 10
            // inches makes SpinnerNumberModel reject the start value with an
            // IllegalArgumentException.
            JSpinner spinner = new JSpinner(new SpinnerNumberModel(conf.toDisplay(thickness), 0.0,
                    conf.toDisplay(10.0), conf.toDisplay(0.001)));
            thicknessSpinners.put(part, spinner);
            pane.add(spinner, c);
        }
        dialog.add(new JScrollPane(pane), BorderLayout.CENTER);

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // retVal is set before dispose because dispose ends the modal wait, and showModal
                // reads retVal immediately afterwards.
                retVal = JOptionPane.OK_OPTION;
                dialog.dispose();
            }
        });
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                retVal = JOptionPane.CANCEL_OPTION;
                dialog.dispose();
            }
        });
        JPanel buttonPane = new JPanel();
        buttonPane.add(okButton);
        buttonPane.add(cancelButton);
        dialog.add(buttonPane, BorderLayout.SOUTH);
        // pack sizes the window to the rows first, so centring over the parent uses the final
        // size. A null parent centres it on the screen.
        dialog.pack();
        dialog.setLocationRelativeTo(parent);
    }

    /**
     * Blocks until the dialog is closed.
     *
     * @return JOptionPane.OK_OPTION or JOptionPane.CANCEL_OPTION
     */
    public int showModal() {
        dialog.setVisible(true);
        return retVal;
    }

    /**
     * @return each part with the thickness chosen for it, in inches
     */
    public Map<Part, Double> getThicknessesForParts() {
        Map<Part, Double> thicknesses = new LinkedHashMap<Part, Double>();
        for (Map.Entry<Part, JSpinner> entry : thicknessSpinners.entrySet()) {
            // Casting to Number accepts whatever Number subtype the model holds. The value is
            // still in display units until fromDisplay turns it into inches.
            double value = ((Number) entry.getValue().getValue()).doubleValue();
            thicknesses.put(entry.getKey(), Config.Instance().fromDisplay(value));
        }
        return thicknesses;
    }

    /**
     * Always returns a new POS3000BendModel, which is the only entry the combo offers.
     */
    public MetalBendModel getMetalBendModel() {
        return new POS3000BendModel();
    }
}
