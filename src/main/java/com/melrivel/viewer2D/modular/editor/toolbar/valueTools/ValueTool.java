/*
 * Provides the shared toolbar field for one numeric property of the selection: a label plus a text
 * field that shows the value and writes edits back. Subclasses supply getVal and setValStr;
 * onRefreshTool formats the value into the field and records that text, and
 * doUpdateToSelectedObject only acts when the field differs from it. Non-unitless values are held
 * in inches and converted to and from the configured display units, and after a change every
 * selected Thing2D gets a placement design check.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.config.Config;
import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Conversions;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.Units.UNITS;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.undo.UndoItem.UNDO_ACTION_TYPE;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.context.ContextTextField;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.ParseException;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public abstract class ValueTool extends ContextPanelTool implements KeyListener, FocusListener {

	/**
	 * When true the value is shown and passed through without unit conversion.
	 */
	private boolean Unitless;
	protected ContextTextField fieldTxt;
	/**
	 * Field text at the last refresh, used to skip updates when the user has not edited anything.
	 */
	private String beforeChange;

	public void setReadOnly(boolean readOnly) {
		if (readOnly == true) {
			fieldTxt.setEnabled(false);
		} else {
			fieldTxt.setEnabled(true);
		}
	}

	public ValueTool(Editor editor, String label, boolean Unitless, boolean autoUpdate) {
		super(editor, autoUpdate);
		this.getComponent().setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 0;
		c.weighty = 0;
		c.ipadx = 5;

		this.fieldTxt = new ContextTextField("0.0", 6, editor);

		this.getComponent().add(new JLabel(label), c);

		c.gridx = 1;
		// Only the field has weight, so it takes any extra width beside the label.
		c.weightx = 1;
		this.getComponent().add(this.fieldTxt, c);

		this.fieldTxt.addKeyListener(this);
		this.fieldTxt.addFocusListener(this);
		this.getComponent().setToolTipText("Change ".concat(label));
		this.fieldTxt.setToolTipText("Change ".concat(label));
		this.Unitless = Unitless;

		this.getComponent().setPreferredSize(new Dimension(160, 30));
		this.getComponent().setSize(new Dimension(160, 30));
		this.getComponent().setMaximumSize(new Dimension(160, 30));
		this.getComponent().setMinimumSize(new Dimension(160, 30));
	}

	// interface ValueTool
	public abstract Double getVal();

	public abstract void setValStr(String value);

	// inherited from ContextPanelTool
	@Override
	public void onRefreshTool() {

		Config c = Config.Instance();
		UNITS dUnits = c.getDisplayUnits();

		if (this.Unitless) {
			// One decimal place, so 12.345 shows as 12.3; a NaN from getVal shows as NaN.
			this.fieldTxt.setText(String.format("%.1f", this.getVal()));
		} else {
			//getVal is in inches
			this.fieldTxt.setText(dUnits.formatNumNoLabel(dUnits.convert(this.getVal().doubleValue(), UNITS.INCHES), c.getDecimalDigitsForDisplay()));
		}
		this.beforeChange = fieldTxt.getText();
	}

	@Override
	public void keyPressed(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			this.update();
		}
	}

	@Override
	public DesignCheckResults doUpdateToSelectedObject() {
		DesignCheckResults designCheckResults = new DesignCheckResults();
		// Comparing with the text recorded at refresh means leaving the field without edits
		// changes nothing.
		if (!this.beforeChange.equals(fieldTxt.getText())) {
			try {
				Double newVal = Conversions.localizedStrToDouble(this.fieldTxt.getText());
				if (this.Unitless == true) {
					setValStr(newVal.toString());
				} else {
					UNITS dUnits = Config.Instance().getDisplayUnits();
					// setValStr takes inches
					newVal = UNITS.INCHES.convert(newVal.doubleValue(), dUnits);
					Value vTmp = new Value(newVal, this.editor.getParser());
					setValStr(vTmp.getValStr());
				}
				// Checks every selected Thing2D, not just the one edited, and gathers all results.
				for (Thing2D t : this.getSelectionManager().getSelectedThing2Ds()) {
					designCheckResults.addResults(Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(this.editor.getThing2DToDraw(), t, false));
				}
			} catch (ParseException ex) {
				Logger.getInstance().addEntry("minor", "bad data entry ");
				JOptionPane.showMessageDialog(
						editor,
						"Can only enter numbers " + ex,
						"Data Entry Error",
						JOptionPane.ERROR_MESSAGE);
				// Restores the field to the current value after the error dialog.
				this.refreshTool();
			}
		}
		return designCheckResults;
	}

	@Override
	public UNDO_ACTION_TYPE getUndoActionType() {
		return UNDO_ACTION_TYPE.MODIFIED;
	}

	// inherited from KeyListener
	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	// inherited from FocusListener
	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Updates on focus loss only when Enter is not required for entry, the loss is permanent
		// and NotPopupMenu is set.
		if (!Config.Instance().isUseReturnForDataEntry() && !e.isTemporary() && NotPopupMenu) {
			this.update();
		}

	}
}
