/*
 * Builds a parameter-entry form for one assembly inside a caller-supplied panel: a title row, one
 * row per template parameter with a JParameterComponent editor, then the assembly's manufacturing
 * constraint messages. The editors are also linked, so an editor whose parameter's formula,
 * displays or unit dependencies mention another parameter's label listens to that other editor.
 * The editors are kept for callers to read back and for notifyEverything to fire each one once.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.config.Config;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.parameters.JParameterComponent;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.formula.units.Unit;
import com.melrivel.things.Assembly;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ParameterHelperPanel {
    private JPanel panel;
    private List<Parameter> templateParams;
    private List<JParameterComponent> jParameterComponents;

    public JPanel getPanel() {
        return panel;
    }

    public List<Parameter> getTemplateParams() {
        return templateParams;
    }

    public List<JParameterComponent> getjParameterComponents() {
        return jParameterComponents;
    }

    public ParameterHelperPanel(JPanel panel, Assembly assembly, Container parent) {
        this.panel = panel;
        String sizeResizeStr;

        if (assembly.isTemplate()) {
            sizeResizeStr = "New " + assembly.getDisplayName();
        } else {
            sizeResizeStr = "Resize " + assembly.getDisplayName();
        }
        // The panel is emptied first, so it can be rebuilt for another assembly. The single
        // GridBagConstraints is mutated between adds, which works because GridBagLayout copies the
        // constraints on each add.
        panel.removeAll();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.fill = GridBagConstraints.NONE;
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 3;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.CENTER;

        panel.add(new JLabel(sizeResizeStr), constraints);

        constraints.gridwidth = 1;
        constraints.anchor = GridBagConstraints.EAST;
        int row = 1;
        JParameterComponent jpc = null;
        templateParams = assembly.getParser().getParameterSet().getTemplateParams();
        jParameterComponents = new ArrayList<JParameterComponent>();
        for (Parameter param : templateParams) {
            // Only parameters whose isTemplate is true get a row, and numbering starts at 1
            // because the title sits on row 0, so two such parameters take rows 1 and 2.
            if (param.isTemplate()) {
                constraints.gridy = row;
                jpc = new JParameterComponent();
                jpc.setParam(param);
                jParameterComponents.add(jpc);
                // A truth parameter puts its editor alone across all three columns, centred, with
                // no separate label or unit.
                if (param.isTruth()) {
                    constraints.insets = new Insets(0, 0, 0, 0);
                    constraints.weightx = 1.0;
                    constraints.fill = GridBagConstraints.NONE;
                    constraints.anchor = GridBagConstraints.CENTER;
                    constraints.gridx = 0;
                    constraints.gridwidth = 3;
                    panel.add(jpc.getComponent(), constraints);
                } else {
                    constraints.gridwidth = 1;
                    constraints.weightx = 0.0;
                    constraints.fill = GridBagConstraints.HORIZONTAL;
                    constraints.gridx = 0;
                    constraints.insets = new Insets(0, 5, 0, 0);
                    JLabel label = new JLabel(param.getLabel());
                    label.setToolTipText(param.getDescription());

                    panel.add(label, constraints);
                    // Column 1 carries the editor and takes all the extra width (weightx 1.0),
                    // while the label and unit columns keep their natural size.
                    constraints.weightx = 1.0;
                    constraints.gridx = 1;
                    constraints.insets = new Insets(0, 0, 0, 0);
                    panel.add(jpc.getComponent(), constraints);
                    Unit unit = null;
                    // A unit is looked up only when the parameter names a non-empty unit label;
                    // otherwise, or if the lookup yields null, the configured display units' label
                    // is shown in column 2.
                    if (param.getUnitLabel() != null && !param.getUnitLabel().isEmpty()) {
                        unit = param.getParent().getParser().getUnit(param);
                    }
                    constraints.insets = new Insets(5, 0, 0, 0);
                    constraints.gridx = 2;
                    constraints.weightx = 0.0;
                    if (unit == null) {
                        panel.add(new JLabel(Config.Instance().getDisplayUnits().getLabel()), constraints);
                    } else {
                        panel.add(new JLabel(unit.getLabel()), constraints);
                    }
                }
                row++;
            }
        }
        for (JParameterComponent comp : jParameterComponents) {
            // Only editors whose parameter set has a superset take part; self-pairs are skipped
            // and the else-if chain registers each pair at most once here. Matching is plain
            // substring search, e.g. label W is found in formula 2*W+1, and getFormula must not be
            // null.
            if (comp.getParameterSet() != null && comp.getParameterSet().getSuperSet() != null) {
                for (JParameterComponent compSub : jParameterComponents) {
                    if (!comp.equals(compSub)) {
                        if (comp.getParam().getFormula().contains(compSub.getParam().getLabel())) {
                            compSub.addParameterChangedListener(comp);
                        } else if (comp.getParam().getDisplays() != null && comp.getParam().getDisplays().contains(compSub.getParam().getLabel())) {
                            compSub.addParameterChangedListener(comp);
                        } else if (comp.getParam().getUnitDepends() != null && comp.getParam().getUnitDepends().contains(compSub.getParam().getLabel())) {
                            compSub.addParameterChangedListener(comp);
                        }
                    }
                }
            }
        }

        constraints.gridx = 0;
        constraints.gridwidth = 3;
        // Post-increment: the header takes the first row after the parameters, then each
        // constraint message takes the next row; the header is added even when there are no
        // constraints.
        constraints.gridy = row++;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.CENTER;
        panel.add(new JLabel("Manufacturing Constraints:"), constraints);
        constraints.fill = GridBagConstraints.HORIZONTAL;
        for (Constraint constraint : assembly.getParser().getParameterSet().getAllConstraints()) {
            constraints.gridy = row++;
            panel.add(new JLabel(DialogHelper.getWordWrappedText(constraint.getMessage(), 800)), constraints);
        }

        if (parent != null) {
            parent.invalidate();
            parent.repaint();
        }

    }

    /**
     * Fires every editor's listeners in creation order, so each link made by the constructor is
     * exercised without a user edit.
     */
    public void notifyEverything() {
        for (JParameterComponent comp : jParameterComponents) {
            comp.notifyListeners();
        }
    }
}
