/*
 * Shows a "Starting Angle" toolbar value that reads and writes the angle of whichever current
 * selection implements HasStartingAngle.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasStartingAngle;

public class StartingAngleTool extends ValueTool {

	public StartingAngleTool(Editor editor) {
		super(editor, "Starting Angle", true, true);
	}

	public StartingAngleTool(Editor editor, boolean autoUpdate) {
		super(editor, "Starting Angle", true, autoUpdate);
	}

	@Override
	public Double getVal() {
		if (this.getHasStartingAngle() != null) {
			return this.getHasStartingAngle().getStartingAngle();
		} else {
			// NaN stands for "no selection with a starting angle" instead of null.
			return Double.NaN;
		}
	}

	@Override
	public void setValStr(String Value) {
		HasStartingAngle t = this.getHasStartingAngle();
		if (t != null) {
			// Text is parsed only when a target exists; non-numeric text throws
			// NumberFormatException before anything is set.
			double val = Double.parseDouble(Value);
			t.setStartingAngle(val);
		}
	}

	public HasStartingAngle getHasStartingAngle() {
		HasStartingAngle ha = null;
		// The selected other wins; the selected thing is consulted only when the other is null or
		// lacks the interface.
		Selectable2D s = this.getSelectionManager().getSelectedOther();
		if (s != null && s instanceof HasStartingAngle) {
			ha = (HasStartingAngle) s;
		} else {
			Thing2D t = this.getSelectionManager().getSelectedThing();
			if (t != null && t instanceof HasStartingAngle) {
				ha = (HasStartingAngle) t;
			}
		}
		return ha;
	}

	@Override
	public void checkVisible() {
		// Hidden first, so it stays hidden unless exactly one thing is selected and that thing has
		// a starting angle.
		this.getComponent().setVisible(false);
		if (this.getSelectionManager().has1SelectedThing2D()) {
			this.getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasStartingAngle);
		}
	}
}
