/*
 * A ValueTool for the bend angle of the single selected thing that implements HasBendAngle.
 * Reading gives NaN when no such thing is selected. Writing parses the text as a plain number.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasBendAngle;

/**
 * Edits the bend angle, in degrees, of the selected bend line.
 */
public class BendAngleTool extends ValueTool {

    public BendAngleTool(Editor editor) {
        // The one-argument form passes autoUpdate as true.
        super(editor, "Bend Angle", true, true);
    }

    public BendAngleTool(Editor editor, boolean autoUpdate) {
        super(editor, "Bend Angle", true, autoUpdate);
    }

    private HasBendAngle getHasBendAngle() {
        // instanceof is false for null, so nothing selected also gives null here.
        Thing2D t = this.getSelectionManager().getSelectedThing();
        if (t instanceof HasBendAngle) {
            return (HasBendAngle) t;
        }
        return null;
    }

    @Override
    public Double getVal() {
        HasBendAngle h = getHasBendAngle();
        if (h != null) {
            return h.getBAng();
        } else {
            // NaN stands for "no bend line selected" rather than a real angle.
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String valueString) {
        HasBendAngle h = getHasBendAngle();
        if (h != null) {
            // A non-numeric string throws NumberFormatException here, before anything is changed.
            h.setBAng(Double.parseDouble(valueString));
        }
    }

    @Override
    public void checkVisible() {
        // The tool is hidden first, so it stays hidden unless exactly one thing is selected and
        // that thing has a bend angle.
        getComponent().setVisible(false);
        if (this.getSelectionManager().has1SelectedThing2D()) {
            getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasBendAngle);
        }
    }
}
