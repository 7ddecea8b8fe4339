/*
 * Lets the editor toolbar show and edit the rotation of the current selection as a plain number
 * with no unit conversion. The target is found through the HasRotation interface, preferring the
 * selected other object over the selected Thing2D, and the typed text is handed on as a formula
 * string.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRotation;

public class RotateTool extends ValueTool {

	public RotateTool(Editor editor) {
		super(editor, "Rotation", true, true);
	}

	public RotateTool(Editor editor, boolean autoUpdate) {
		super(editor, "Rotation", true, autoUpdate);
	}

	/**
	 * Returns null when neither selection implements HasRotation, which callers treat as nothing
	 * to show or change.
	 */
	private HasRotation getHasRotation() {
		HasRotation hr = null;
		Selectable2D s = this.getSelectionManager().getSelectedOther();
		if (s != null && s instanceof HasRotation) {
			hr = (HasRotation) s;
		} else {
			Thing2D t = this.getSelectionManager().getSelectedThing();
			if (t != null && t instanceof HasRotation) {
				hr = (HasRotation) t;
			}
		}
		return hr;
	}

	@Override
	public Double getVal() {
		HasRotation hr = getHasRotation();
		if (hr != null) {
			return hr.getRotationDoubleVal();
		} else {
			return Double.NaN;
		}
	}

	@Override
	public void setValStr(String Value) {
		HasRotation hr = getHasRotation();
		if (hr != null) {
			try {
				hr.setRotation(Value);
			} catch (BadFormulaException ex) {
				// A bad formula is only logged as minor; the anonymous class yields the enclosing
				// method's name, setValStr, for the log entry.
				Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {
				}.getClass().getEnclosingMethod().getName() , ex.getMessage());
			}
		}
	}

	@Override
	public void checkVisible() {
		this.getComponent().setVisible(false);
		if (this.getSelectionManager().has1SelectedThing2D()) {
			if (this.getSelectionManager().getSelectedThing() instanceof HasRotation) {
				this.getComponent().setVisible(true);
			}
		}
	}
}
