/*
 * Builds a Swing form that collects job details, an ITAR flag, a bend method and the parts to
 * process with their quantities, then turns the answers into a WorkInstructionParameterContainer.
 * The constructor creates the assembly check box and quantity field, then initLayout fills
 * partsMap from the assembly's non-hardware parts and lays out the rows. The item listeners on the
 * assembly box and the part boxes update each other, so that either the whole assembly or a set of
 * individual parts is chosen. showDialog must come after construction; it reads the fields only
 * when the user presses OK.
 */
package com.melrivel.workstations.entities;

import com.melrivel.designerAPI.PartWorkInstructionParameterSet;
import com.melrivel.designerAPI.PartWorkInstructionParameterSet.BEND_METHOD;
import com.melrivel.designerAPI.ThingInterrogator;
import com.melrivel.designerAPI.WorkInstructionParameterContainer;
import com.melrivel.things.Assembly;
import com.melrivel.things.Part;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ParameterSetPanel extends JPanel {

    private JTextField jobNum;
    private JTextField company;
    private JTextField referenceName;
    private JTextField techInitials;
    private JCheckBox itar;
    private JCheckBox folder;
    private JCheckBox pressBrake;
    private final JCheckBox assemblyBox;
    private final JTextField assemblyQuantity;
    private final Assembly assembly;
    /**
     * Parallel to partQuantities: the box and the quantity field at the same index belong to the
     * same part.
     */
    private final List<JCheckBox> partBoxes;
    private final List<JTextField> partQuantities;
    /**
     * Keyed by display name, so a later part with the same name replaces an earlier one, and the
     * size counts distinct names.
     */
    private final Map<String, Part> partsMap;

    /**
     * The assembly box starts selected, so by default every non-hardware part is included with the
     * assembly quantity.
     */
    public ParameterSetPanel(Assembly assembly) {
        this.assembly = assembly;
        assemblyBox = new JCheckBox("Entire Assembly");
        assemblyBox.setSelected(true);
        // Checking "Entire Assembly" clears every part box, and unchecking it checks them all
        // unless a part box is already selected.
        assemblyBox.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent event) {
                JCheckBox checkBox = (JCheckBox) event.getSource();
                // Passing null excludes no box, so this asks whether any part box is checked; if
                // one is, unchecking the assembly leaves the user's choice alone.
                if (!checkBox.isSelected() && multiplePartBoxesSelected(null)) {
                    return;
                }
                // setSelected fires a part box's listener only when its state actually changes,
                // which can call back into assemblyBox without looping, because setting it to its
                // current state fires nothing.
                for (JCheckBox partBox : partBoxes) {
                    partBox.setSelected(!checkBox.isSelected());
                }
            }
        });

        assemblyQuantity = new JTextField("1");
        assemblyQuantity.setColumns(4);

        partBoxes = new ArrayList<>();
        partQuantities = new ArrayList<>();
        partsMap = new HashMap<>();
        initLayout();
    }

    /**
     * Rows 0 to 6 form a two-column grid: labels in column 0 with weightx 0, and inputs in column
     * 1 with weightx 1, so only the inputs widen.
     */
    private void initLayout() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(new JLabel("Job Number"), c);
        c.weightx = 1;
        c.gridx = 1;
        jobNum = new JTextField("1234");
        this.add(jobNum, c);
        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 1;
        this.add(new JLabel("Company"), c);
        c.weightx = 1;
        c.gridx = 1;
        company = new JTextField("Example Company, Inc");
        this.add(company, c);

        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 2;
        this.add(new JLabel("Reference Name"), c);
        c.weightx = 1;
        c.gridx = 1;
        referenceName = new JTextField("test job");
        this.add(referenceName, c);

        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 3;
        this.add(new JLabel("Tech Initials"), c);
        c.weightx = 1;
        c.gridx = 1;
        techInitials = new JTextField("xyz");
        this.add(techInitials, c);

        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 4;
        this.add(new JLabel("ITAR"), c);
        c.weightx = 1;
        c.gridx = 1;
        itar = new JCheckBox();
        itar.setSelected(false);
        this.add(itar, c);

        c.weightx = 0;
        c.gridx = 0;
        c.gridy = 5;
        this.add(new JLabel("Bend Method"), c);

        //Vertical panel with two check boxes
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        folder = new JCheckBox("Folder");
        folder.setSelected(true);
        panel.add(folder);
        pressBrake = new JCheckBox("Press Brake");
        pressBrake.setSelected(true);
        panel.add(pressBrake);

        c.weightx = 1;
        c.gridx = 1;
        this.add(panel, c);

        for (Part part : ThingInterrogator.getNonHardwareParts(assembly)) {
            partsMap.put(part.getDisplayName(), part);
        }

        // With fewer than two distinct parts there is nothing to pick, so only a plain quantity
        // field is shown and assemblyBox stays selected but hidden.
        if (partsMap.size() > 1) {
            c.weightx = 0;
            c.gridx = 0;
            c.gridy = 6;
            this.add(new JLabel("Select Parts"), c);

            JPanel partsPanel = new JPanel();
            partsPanel.setLayout(new GridBagLayout());
            partsPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
            GridBagConstraints c2 = new GridBagConstraints();
            c2.fill = GridBagConstraints.HORIZONTAL;

            int gridy = 0;
            c2.gridy = gridy;
            c2.weightx = 0;
            c2.gridx = 0;
            partsPanel.add(assemblyBox, c2);
            c2.weightx = 1;
            c2.gridx = 1;
            partsPanel.add(new JLabel("Quantity"), c2);
            c2.weightx = 2;
            c2.gridx = 2;
            partsPanel.add(assemblyQuantity, c2);
            gridy++;

            // HashMap key order is unspecified, but boxes and quantity fields are appended in the
            // same pass, so their indexes still match.
            for (final String displayName : partsMap.keySet()) {
                // The appended colon lets showDialog recover the name with lastIndexOf, even if
                // the name itself contains a colon: "Bracket:A" becomes "Bracket:A:    ", and the
                // cut at index 9 gives "Bracket:A".
                JCheckBox b = new JCheckBox(displayName + ":    ");
                b.setSelected(false);
                b.addItemListener(new ItemListener() {

                    @Override
                    public void itemStateChanged(ItemEvent event) {
                        JCheckBox checkBox = (JCheckBox) event.getSource();
                        // If this is the only checked part box, or the last one to be unchecked,
                        // the assembly box takes the opposite state. When it turns off, its own
                        // listener finds this box selected and returns, leaving the box checked.
                        boolean multiple = multiplePartBoxesSelected(checkBox);
                        if (!multiple) {
                            assemblyBox.setSelected(!checkBox.isSelected());
                        }
                    }
                });
                partBoxes.add(b);

                c2.gridy = gridy;
                c2.weightx = 0;
                c2.gridx = 0;
                partsPanel.add(b, c2);

                c2.weightx = 1;
                c2.gridx = 1;
                partsPanel.add(new JLabel("Quantity"), c2);

                c2.weightx = 2;
                c2.gridx = 2;
                JTextField partQuantity = new JTextField("1");
                partQuantity.setColumns(4);
                partQuantities.add(partQuantity);
                partsPanel.add(partQuantity, c2);

                gridy++;
            }
            c.weightx = 1;
            c.gridx = 1;
            this.add(partsPanel, c);
        } else {
            c.weightx = 0;
            c.gridx = 0;
            c.gridy = 6;
            this.add(new JLabel("Quantity"), c);
            c.weightx = 1;
            c.gridx = 1;
            this.add(assemblyQuantity, c);
        }
    }

    public WorkInstructionParameterContainer showDialog() {
        int result = JOptionPane.showConfirmDialog(null, this, "Input Parameters", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        // 0 is JOptionPane.OK_OPTION; Cancel or closing the dialog returns null.
        if (0 == result) {
            WorkInstructionParameterContainer parameterContainer = new WorkInstructionParameterContainer(jobNum.getText(), company.getText(), referenceName.getText(), techInitials.getText(), "", itar.isSelected());

            Map<Part, Integer> parts = new LinkedHashMap<>();

            // This is parsed on every OK, even when parts are chosen one by one, so non-numeric
            // text here throws NumberFormatException out of showDialog.
            int quantity = Integer.parseInt(assemblyQuantity.getText());
            if (assemblyBox.isSelected()) {
                // Parts are queried again rather than taken from partsMap, so parts that share a
                // display name are all included.
                for (Part part : ThingInterrogator.getNonHardwareParts(assembly)) {
                    parts.put(part, quantity);
                }
            } else if (!partsMap.isEmpty()) {
                for (int i = 0; i < partBoxes.size(); i++) {
                    JCheckBox partBox = partBoxes.get(i);
                    if (partBox.isSelected()) {
                        String boxText = partBox.getText();
                        String displayName = boxText.substring(0, boxText.lastIndexOf(':'));
                        // In this branch each part uses its own quantity field, found by the same
                        // index as its box.
                        quantity = Integer.parseInt(partQuantities.get(i).getText());
                        // LinkedHashMap keeps the order of the boxes, so parameter sets are added
                        // in the order shown on screen.
                        parts.put(partsMap.get(displayName), quantity);
                    }
                }
            }

            for (Map.Entry<Part, Integer> entry : parts.entrySet()) {
                Part part = entry.getKey();
                PartWorkInstructionParameterSet parameterSet = new PartWorkInstructionParameterSet(part.getID(), entry.getValue());
                // Every part gets the same bend method, read from the two check boxes at the
                // moment OK was pressed.
                parameterSet.setBendMethod(getBendMethod());
                parameterContainer.addPartWIParameterSet(parameterSet);
            }
            return parameterContainer;
        }
        return null;
    }

    private BEND_METHOD getBendMethod() {
        //If both boxes are checked, we will return BOTH
        //else if both boxes are not checked we will return NONE_SELECTED. In this case we are saying none of the bending options are selected
        //if not then we return FOLDER or PRESS_BRAKE depending on which is checked

        if (folder.isSelected() == pressBrake.isSelected()){
            if(folder.isSelected()){
                return BEND_METHOD.BOTH;
            }else{
                return BEND_METHOD.NONE_SELECTED;
            }
        }
        else if(folder.isSelected()){
            return BEND_METHOD.FOLDER;
        }else{
            return BEND_METHOD.PRESS_BRAKE;
        }
    }

    /**
     * Returns true as soon as any box other than currentBox is checked, so a single other checked
     * box is enough; a null argument excludes nothing.
     */
    private boolean multiplePartBoxesSelected(JCheckBox currentBox) {
        for (JCheckBox box : partBoxes) {
            if (!box.equals(currentBox) && box.isSelected()) {
                return true;
            }
        }
        return false;
    }
}
