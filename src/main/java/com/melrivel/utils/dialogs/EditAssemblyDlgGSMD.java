/*
 * Shows a modal resize dialog for an assembly opened from a GSMD main frame and returns the
 * resized assembly, or null. The constructor saves every template parameter's formula and lets
 * ParameterHelperPanel build the editors. OK runs the parser listeners and a full design check,
 * then checks each constraint; only when both pass is retVal set to OK. A failed design check, or
 * Cancel, restores the saved formulas, and showModal then stamps an accepted assembly with a new
 * ID.
 */
package com.melrivel.utils.dialogs;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing3d.Thing3DDesignChecker;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.parameters.JParameterComponent;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.things.Assembly;
import com.melrivel.viewer.GSMD;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class EditAssemblyDlgGSMD extends JDialog {

    private JPanel pane;
    private Assembly assembly;
    private List<JParameterComponent> jParameterComponents;
    /**
     * Holds the formula of each template parameter as it was at construction; it is written back
     * on Cancel or a failed design check.
     */
    private Map<Parameter, String> undoValues;

    /**
     * Starts as CANCEL, so a dialog hidden by any route other than a successful OK makes showModal
     * return null.
     */
    private int retVal = JOptionPane.CANCEL_OPTION;
    private GSMD parentGSMD;

    /**
     * The parent's main frame owns the dialog. The assembly must have a parser, because its
     * template formulas are read here without a null check.
     */
    public EditAssemblyDlgGSMD(Assembly assembly, GSMD parent) {
        super(parent.getMainFrame(), "resize " + assembly.getName(), Dialog.ModalityType.DOCUMENT_MODAL);
        parentGSMD = parent;
        this.assembly = assembly;
        pane = new JPanel();

        undoValues = new HashMap<>();
        List<Parameter> paramList = assembly.getParser().getParameterSet().getTemplateParams();

        for (Parameter par : paramList) {
            undoValues.put(par, par.getFormula());
        }

        //add all paramers
        //reuse jparam panel 
        ParameterHelperPanel helperPanel = new ParameterHelperPanel(pane, assembly, parent.getParentAwtWindow());
        jParameterComponents = helperPanel.getjParameterComponents();

        //add buttons at bottom
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER));
        JButton button = new JButton("OK");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OnOk();
            }
        });
        buttonPane.add(button);
        button = new JButton("Cancel");
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OnCancel();
            }
        });
        buttonPane.add(button);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pane, BorderLayout.CENTER);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        // The preferred size is set before pack, so pack lays the dialog out at 700 by 400.
        setPreferredSize(new Dimension(700, 400));
        pack();
        helperPanel.notifyEverything();
    }

    /**
     * The main frame and the dialog both show a wait cursor until a check fails or the dialog
     * hides.
     */
    private void OnOk() {
        parentGSMD.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        assembly.getParser().checkListeners();
        DesignCheckResults info = Thing3DDesignChecker.doFullDesignCheck(assembly);
        // A FAILED decision reports that the new size is too small for some cutouts, restores all
        // saved formulas, repaints and keeps the dialog open.
        if (DesignCheckResults.RESULT.FAILED == HelperDialogs.viewDesignCheckInfoAndDecide(EditAssemblyDlgGSMD.this, parentGSMD, info)) {
            JOptionPane.showMessageDialog(parentGSMD.getMainFrame(), "New size too small for some cutouts", "Resize Error", JOptionPane.ERROR_MESSAGE);

            // undo the resize
            for (Iterator iterator = undoValues.keySet().iterator(); iterator.hasNext();) {
                Parameter par = (Parameter) iterator.next();
                par.setFormula(undoValues.get(par));
            }
            // redraw with old values
            parentGSMD.repaintRenderer();
            parentGSMD.getMainFrame().setCursor(Cursor.getDefaultCursor());
            setCursor(Cursor.getDefaultCursor());
            return;
        }
        // The first failing constraint is shown and the dialog stays open; the edited formulas are
        // not restored on this path.
        for (Constraint c : assembly.getParser().getParameterSet().getAllConstraints()) {
            if (!c.CheckConstraint()) {
                JOptionPane.showMessageDialog(parentGSMD.getMainFrame(), c.getMessage(), "Constraint Error", JOptionPane.ERROR_MESSAGE);
                parentGSMD.getMainFrame().setCursor(Cursor.getDefaultCursor());
                setCursor(Cursor.getDefaultCursor());
                return;
            }
        }

        // Only an accepted edit is OK, so closing the dialog after a refused OK still gives null.
        retVal = JOptionPane.OK_OPTION;
        setVisible(false);
    }

    /**
     * Writes back each saved formula, then reruns the parser listeners before hiding the dialog.
     */
    private void OnCancel() {

        retVal = JOptionPane.CANCEL_OPTION;
        //undo the resize
        for (Iterator iterator = undoValues.keySet().iterator(); iterator.hasNext();) {
            Parameter par = (Parameter) iterator.next();
            par.setFormula(undoValues.get(par));
        }
        this.assembly.getParser().checkListeners();

        setVisible(false);
    }

    /**
     * Blocks until the dialog hides. On OK the assembly gets a random UUID and loses its template
     * flag, and no version IDs are renewed; otherwise the result is null.
     */
    public Assembly showModal() {
        setVisible(true);

        if (retVal == JOptionPane.OK_OPTION && null != assembly) {
            assembly.getParser().checkListeners();
            assembly.setID(UUID.randomUUID().toString());
            assembly.setTemplate(false);
            return assembly;
        }
        return null;
    }
}
