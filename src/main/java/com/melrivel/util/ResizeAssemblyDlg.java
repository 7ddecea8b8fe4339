/*
 * A modal dialog that lets the user change the template parameters of an assembly, and hands the
 * assembly back only if the new values pass every check. The constructor saves each template
 * parameter's formula in undoValues. It then has helperDialogs.sizeAssemblyHelper fill the pane
 * and the label-to-widget map, and uses the string it returns as the title. OK writes each
 * widget's value into its parameter and re-runs the parser listeners. It then refuses the resize
 * on a cutout intersection, restoring the saved formulas, or on a failed constraint. Cancel
 * restores the saved formulas. showModal blocks until one of the two hides the dialog.
 */
package com.melrivel.util;

import com.melrivel.exceptions.ParameterOutOfBoundsException;
import com.melrivel.formula.BadFormulaException;
import com.melrivel.formula.Constraint;
import com.melrivel.formula.parameters.Parameter;
import com.melrivel.logger.Logger;
import com.melrivel.things.legacy.Assembly_v6;
import com.melrivel.viewer.JDesigner;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 *
 * This class is a dialog that allows the user to resize an assembly by editing its template parameters
 * 
 */
public class ResizeAssemblyDlg extends JDialog {

	private JPanel pane;
	private Assembly_v6 resizedAssembly;
	/**
	 * Filled by sizeAssemblyHelper and keyed by parameter label; OnOk expects each value to be a
	 * JTextField or a JComboBox and ignores anything else.
	 */
	private Map<String, Object> parameters;
	/**
	 * Formulas of the template parameters as they stood when the dialog opened; OnCancel and the
	 * intersection check both write these back.
	 */
	private Map<Parameter, String> undoValues;
	private config conf;
	private units.UNITS dUnits;
	/**
	 * Starts as cancel, so closing the window frame without pressing a button makes showModal
	 * return null.
	 */
	private int retVal = JOptionPane.CANCEL_OPTION;
	private JDesigner parentDesigner;

	public ResizeAssemblyDlg(Assembly_v6 a, JDesigner theParent) {
		// specifically, use the JDesigner and assembly to set up screen information
		parentDesigner = theParent;
		resizedAssembly = a;
		pane = new JPanel();
		parameters = new HashMap<String, Object>();
		undoValues = new HashMap<Parameter, String>();
		

		// The snapshot is taken before the helper builds the widgets, so it holds the assembly's
		// values from before any editing.
		for (Parameter par : a.getParser().getParameterSet().getParameters()) {
			if (par.isTemplate()) {
				undoValues.put(par, par.getFormula());
			}
		}
		setTitle(helperDialogs.sizeAssemblyHelper(pane, parameters, a, theParent.getMainFrame()));
		// Modal, so setVisible(true) in showModal does not return until OnOk or OnCancel hides the
		// dialog.
		setModal(true);

		conf = config.Instance();
		dUnits = conf.getDisplayUnits();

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
		this.setPreferredSize(new Dimension(700, 400));
		this.pack();
	}

	private void OnOk() {
		// Logs the milliseconds elapsed since the startTime held in config.
		Logger.getInstance().addEntry("timing", "resizeAssemblyDlg", "onOk", String.format("Pressed Ok at %d millis" , new Date().getTime() - config.Instance().startTime));
		parentDesigner.getMainFrame().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		Object comp = null;
		for (Parameter par : resizedAssembly.getParser().getParameterSet().getParameters()) {
			if (par.isTemplate()) {
				comp = parameters.get(par.getLabel());
				if (comp instanceof JTextField) {
					JTextField jtf = (JTextField) comp;
					try {
						// An invalid value stops the loop: the message shows the allowed minimum
						// and maximum, focus and selection go back to the field, and the dialog
						// stays open; parameters updated earlier in the loop keep their new
						// formulas.
						par.setFormulaIfAllowed(jtf.getText().trim());
					} catch (BadFormulaException | ParameterOutOfBoundsException ex) {
						JOptionPane.showMessageDialog(parentDesigner.getMainFrame(), String.format("%s = %s is not within allowable values of %s and %s", par.getLabel(), jtf.getText().trim(), par.getMinimum(), par.getMaximum()), "Value Input Error", JOptionPane.ERROR_MESSAGE);
						jtf.requestFocus();
						jtf.selectAll();
						parentDesigner.getMainFrame().setCursor(Cursor.getDefaultCursor());
						setCursor(Cursor.getDefaultCursor());
						return;
					}
				} else if (comp instanceof JComboBox) {
					JComboBox jcb = (JComboBox) comp;
					String tmp = jcb.getSelectedItem().toString();
					// For these two unit labels the combo text carries a parenthesised suffix that
					// is cut off before it is stored, so "A (B)" is stored as "A".
					if (par.getUnitLabel().equals("MetalThickness") || par.getUnitLabel().equals("MetalType")) {
						tmp = tmp.substring(0, tmp.indexOf(" ("));
					}
					par.setFormula(tmp);
				}
			}
		}

		// Lets the new formulas propagate through the parser before the intersection and
		// constraint checks read the resized geometry.
		resizedAssembly.getParser().checkListeners();

		if (resizedAssembly.hasIntersection()) {
			parentDesigner.repaintRenderer();
			JOptionPane.showMessageDialog(parentDesigner.getMainFrame(), "New size too small for some cutouts", "Resize Error", JOptionPane.ERROR_MESSAGE);
			// Restores every saved formula and recomputes, so the assembly returns to its size
			// before the dialog opened.
			for (Object par : undoValues.keySet()) {
				((Parameter) par).setFormula(undoValues.get(par));
			}
			resizedAssembly.getParser().checkListeners();
			parentDesigner.repaintRenderer();
			parentDesigner.getMainFrame().setCursor(Cursor.getDefaultCursor());
			setCursor(Cursor.getDefaultCursor());
			return;
		}
		// walk through constraints and make sure they are valid.  alert to first 
		// problem then exit.
		for (Constraint c : resizedAssembly.getParser().getParameterSet().getConstraints()) {					
			// Only the first failing constraint is reported; the new values stay applied and the
			// dialog stays open so the user can correct them.
			if (!c.CheckConstraint()) {
				JOptionPane.showMessageDialog(parentDesigner.getMainFrame(), c.getMessage(), "Constraint Error", JOptionPane.ERROR_MESSAGE);
				parentDesigner.getMainFrame().setCursor(Cursor.getDefaultCursor());
				setCursor(Cursor.getDefaultCursor());
				return;
			}
		}
		// Only an accepted resize is OK, so closing the dialog after a refused OK still gives null.
		retVal = JOptionPane.OK_OPTION;
		setVisible(false);
	}

	private void OnCancel() {
		retVal = JOptionPane.CANCEL_OPTION;

		// structure has been resized.  Need to set sizes back to original defaults
		for (Object par : undoValues.keySet()) {
			((Parameter) par).setFormula(undoValues.get(par));
		}
		resizedAssembly.getParser().checkListeners();


		setVisible(false);
	}

	public Assembly_v6 showModal() {
		setVisible(true);
		// On an accepted resize the assembly gets a fresh random UUID and loses its template flag,
		// so it no longer carries the source's ID or counts as a template.
		if (retVal == JOptionPane.OK_OPTION && resizedAssembly != null) {
			resizedAssembly.getParser().checkListeners();
			resizedAssembly.setID(UUID.randomUUID().toString());
			resizedAssembly.setTemplate(false);
			return resizedAssembly;
		}
		return null;
	}
}
