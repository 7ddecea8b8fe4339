/*
 * Shows and edits the width of the selection as a length, with ValueTool converting between inches
 * and display units. The HasWidth target is the selected other object when it qualifies, otherwise
 * the selected Thing2D, and new widths are built as Value formulas.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasWidth;

public class WidthTool extends ValueTool {

	public WidthTool(Editor editor) {
		super(editor, "Width", false, true);
	}

	public WidthTool(Editor editor, boolean autoUpdate) {
		super(editor, "Width", false, autoUpdate);
	}

	private HasWidth getHasWidth() {
		HasWidth hw = null;
		Selectable2D s = this.getSelectionManager().getSelectedOther();
		if (s != null && s instanceof HasWidth) {
			hw = (HasWidth) s;
		} else {
			Thing2D t = this.getSelectionManager().getSelectedThing();
			// instanceof is false for null, so no separate null check is needed here.
			if (t instanceof HasWidth) {
				hw = (HasWidth) t;
			}
		}
		return hw;
	}

	@Override
	public Double getVal() {
		HasWidth hw = this.getHasWidth();
		if (hw != null) {
			return hw.getWidth().getVal();
		} else {
			return Double.NaN;
		}
	}

	@Override
	public void setValStr(String valueString) {
		HasWidth hw = this.getHasWidth();
		if (hw != null) {
			Value width;
			try {
				// Reuses the existing width's parser, so the current width must be non-null; a bad
				// formula throws before setWidth, leaving the width unchanged, and is only logged.
				width = new Value(valueString, hw.getWidth().getParser());
				hw.setWidth(width);
			} catch (BadFormulaException ex) {
				Logger.getInstance().addEntry("minor", ex.getMessage());
			}
		}
	}

	@Override
	public void checkVisible() {
		this.getComponent().setVisible(false);
		if (this.getSelectionManager().has1SelectedThing2D()) {
			this.getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasWidth);
		}
	}
}
