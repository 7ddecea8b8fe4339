/*
 * Modal dialog that lets the user pick an assembly from the "Templates" category of the parts
 * manager, fill in its template parameters and get back a new non-template assembly. Selecting a
 * list entry makes valueChanged take a copy of the item and pass it to
 * helperDialogs.sizeAssemblyHelper along with the right pane and the parameters map. OnOk takes a
 * fresh copy, gives it the edited parameter set, writes each component's value into its parameter,
 * then checks constraints and part sizes. retVal becomes YES only when all of these pass.
 * showModal blocks in setVisible(true) until OnOk or OnCancel hides the dialog.
 */
package com.melrivel.util;

import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.library.FileTreeCategory;
import com.melrivel.library.FileTreeItem;
import com.melrivel.library.FileTreeNode;
import com.melrivel.library.PartsManager;
import com.melrivel.logger.Logger;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.things.legacy.Thing_v6;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class newAssemblyDlg extends JDialog implements ListSelectionListener {

    private JPanel pane;
    /**
     * Assembly the input pane was built from. OnOk replaces it with a fresh copy that carries the
     * same parameter set.
     */
    private Assembly_v6 selectedAssembly;
    /**
     * Passed to helperDialogs.sizeAssemblyHelper with the pane, and read back in OnOk by parameter
     * label to find the JTextField or JComboBox that holds each value.
     */
    private Map<String, Object> parameters;
    private JList list;
    private config conf;
    private units.UNITS dUnits;
    private PartsManager pm;
    /**
     * Starts as CANCEL_OPTION and becomes YES_OPTION only at the end of OnOk. showModal reads it
     * after the dialog is hidden.
     */
    private int retVal;
    private Component parent;
    private FileTreeItem currentItem;

    public newAssemblyDlg(Component parent) {
        this.retVal = JOptionPane.CANCEL_OPTION;
        this.parent = parent;
        this.setTitle("New Assembly From Template");
        // Being modal makes setVisible(true) in showModal block until OnOk or OnCancel hides the
        // dialog.
        this.setModal(true);
        this.conf = config.Instance();
        this.dUnits = conf.getDisplayUnits();
        this.pm = PartsManager.Instance();

        pane = new JPanel();
        JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
        splitter.setDividerLocation(200);

        FileTreeNode templates = pm.getItemByPartNum("Templates");
        // If the "Templates" node is missing or is not a category, the list starts empty, and OK
        // just closes the dialog with no assembly.
        if (templates != null && templates instanceof FileTreeCategory) {
            list = new JList(((FileTreeCategory) templates).getAllAssembly3DChildlren().toArray());
        } else {
            Logger.getInstance().addEntry("debug", "newAssemblyDlg", "OnReady", "found no templates");
            list = new JList();
        }
        JScrollPane scroller = new JScrollPane(list);
        splitter.setLeftComponent(scroller);
        splitter.setRightComponent(pane);

        pane.add(new JLabel("Select A Template"));
        this.selectedAssembly = null;
        this.currentItem = null;
        parameters = new HashMap<String, Object>();

        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addListSelectionListener(this);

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

        getContentPane().add(splitter, BorderLayout.CENTER);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        setPreferredSize(new java.awt.Dimension(700, 400));
        pack();
    }

    private void OnOk() {
        // Logs the milliseconds elapsed since config's startTime at the moment OK is pressed.
        Logger.getInstance().addEntry("timing", "newAssemblyDlg", "onOk", String.format("Pressed Ok at %d millis", (new Date().getTime() - config.Instance().startTime)));
        // The wait cursor is set on both windows here, so every early return below resets both
        // before leaving.
        parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        if (currentItem != null) {
            // update the current selectedAssembly from the FileTreeItem.
            Thing_v6 copy = currentItem.getItemCopy();
            // The copy takes over the parameter set of the assembly the pane was built from, so
            // the loop below reads the parameters through the copy's parser.
            if (copy != null && copy instanceof Assembly_v6 && selectedAssembly != null) {
                copy.getParser().setParameterSet(selectedAssembly.getParser().getParameterSet());
                selectedAssembly = (Assembly_v6) copy;

                Object comp = null;
                for (Parameter par : selectedAssembly.getParser().getParameterSet().getParameters()) {
                    // Only template parameters are read from the components; the others are left
                    // as they are.
                    if (par.isTemplate()) {
                        comp = parameters.get(par.getLabel());  // get the component that holds the value

                        if (comp instanceof JTextField) {
                            JTextField jtf = (JTextField) comp;
                            // setFormulaIfAllowed throws when the trimmed text is outside min and
                            // max or does not evaluate. Focus then goes back to the field with
                            // its text selected so it can be retyped.
                            try {
                                par.setFormulaIfAllowed(jtf.getText().trim());
                            } catch (BadFormulaException | ParameterOutOfBoundsException ex) {
                                JOptionPane.showMessageDialog(parent,
                                        String.format("%s = %s is not within allowable values of %s and %s", par.getLabel(), jtf.getText().trim(), par.getMinimum(), par.getMaximum()),
                                        "Value Input Error",
                                        JOptionPane.ERROR_MESSAGE);
                                jtf.requestFocus();
                                jtf.selectAll();
                                parent.setCursor(Cursor.getDefaultCursor());
                                this.setCursor(Cursor.getDefaultCursor());
                                return;
                            }
                        } else if (comp instanceof JComboBox) {
                            JComboBox jcb = (JComboBox) comp;
                            String tmp = jcb.getSelectedItem().toString();
                            // For these two unit labels, the text from the first " (" onward is
                            // dropped before it becomes the formula, so "X (Y)" becomes "X".
                            if (par.getUnitLabel().equals("MetalThickness") || par.getUnitLabel().equals("MetalType")) {
                                tmp = tmp.substring(0, tmp.indexOf(" ("));
                            }
                            par.setFormula(tmp);
                        }
                    }
                }

                // Called once after all template values are written and before any constraint is
                // checked.
                selectedAssembly.getParser().checkListeners();
                for (Constraint c : selectedAssembly.getParser().getParameterSet().getConstraints()) {
                    // The first failing constraint shows its message and leaves the dialog open
                    // with the entered values, so the user can correct them and press OK again.
                    if (!c.CheckConstraint()) {
                        JOptionPane.showMessageDialog(parent,
                                c.getMessage(),
                                "Constraint Error",
                                JOptionPane.ERROR_MESSAGE);
                        parent.setCursor(Cursor.getDefaultCursor());
                        this.setCursor(Cursor.getDefaultCursor());
                        return; // end OnOk without closing
                    }
                }
                for (Assembly_v6 part : selectedAssembly.getParts()) {
                    double[] sizeOfPart = part.getExtents();
                    // The extents are treated as two corners, so w and h are the spans along the
                    // two axes, and the swap puts the smaller span in w. For example, extents {0,
                    // 0, 100, 30} give w = 100 and h = 30, which become w = 30 and h = 100 before
                    // the test against the small and large limits.
                    double w = sizeOfPart[2] - sizeOfPart[0];
                    double h = sizeOfPart[3] - sizeOfPart[1];
                    if (w > h) {
                        double swapper = w;
                        w = h;
                        h = swapper;
                    }
                    if (w > Constants.MaxSmallDimensionForPart || h > Constants.MaxLargeDimensionForPart) {
                        // The enclosure doesn't fit on a panel from the standard 48x96 sheet stock.  Pop an alert and don't let the user exit.
                        JOptionPane.showMessageDialog(parent,
                                "Enclosure too large, restricted by sheet stock of 48x96",
                                "Constraint Error",
                                JOptionPane.ERROR_MESSAGE);
                        parent.setCursor(Cursor.getDefaultCursor());
                        this.setCursor(Cursor.getDefaultCursor());
                        return; // end OnOk without closing
                    }
                }

                // Reached only when every constraint and every part size has passed.
                selectedAssembly.replaceItemsIdentifiedByPartnumber();
            }
        }
        // This is also reached when no template is selected. selectedAssembly is then null, so
        // showModal returns null. Only an accepted OK is YES, so closing the dialog after a refused
        // OK still gives null.
        retVal = JOptionPane.YES_OPTION;
        setVisible(false);
    }

    /**
     * Hides the dialog with CANCEL_OPTION, so showModal returns null.
     */
    private void OnCancel() {
        retVal = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    /**
     * Returns the chosen assembly only after an accepted OK, giving it a new random UUID and
     * clearing its template flag; in every other case it returns null.
     */
    public Assembly_v6 showModal() {
        this.setVisible(true);
        if (retVal == JOptionPane.YES_OPTION)
        {
          if (selectedAssembly != null) {
            selectedAssembly.getParser().checkListeners();
            selectedAssembly.setID(UUID.randomUUID().toString());
            selectedAssembly.setTemplate(false);
            return selectedAssembly;
          }
        }
        return null;
    }

    public void valueChanged(ListSelectionEvent e) {
        // The constructor always sets list. The instanceof check also rejects a null selection.
        if (list != null && list.getSelectedValue() instanceof FileTreeItem) {
            FileTreeNode node = (FileTreeNode) list.getSelectedValue();
            // 2D items are ignored, so selecting one keeps the previous currentItem and pane.
            if (node != null && node instanceof FileTreeItem && !((FileTreeItem) node).isThing2D()) {
                currentItem = (FileTreeItem) node;
                // Each selection takes a new copy of the item and hands it, with the pane and the
                // parameters map, to the helper. pack then resizes the dialog to fit the new
                // contents.
                Thing_v6 summary = currentItem.getItemCopy();
                if (summary instanceof Assembly_v6) {
                    selectedAssembly = (Assembly_v6) summary;
                    helperDialogs.sizeAssemblyHelper(pane, parameters, selectedAssembly, this);
                    pack();
                }
            }
        }
    }
}
