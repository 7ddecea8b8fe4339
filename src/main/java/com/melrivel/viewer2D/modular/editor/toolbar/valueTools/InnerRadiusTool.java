/*
 * Backs a numeric toolbar field with the inner radius of the selected thing. getHasInnerRadius
 * looks only at the selected thing, never at a selected other. getVal reads through it, and
 * setValStr parses the typed text and writes through it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasInnerRadius;

/**
 * Edits the inner radius of the selected bend line.
 */
public class InnerRadiusTool extends ValueTool {

    public InnerRadiusTool(Editor editor) {
        super(editor, "Inner Radius", false, true);
    }

    public InnerRadiusTool(Editor editor, boolean autoUpdate) {
        super(editor, "Inner Radius", false, autoUpdate);
    }

    private HasInnerRadius getHasInnerRadius() {
        Thing2D t = this.getSelectionManager().getSelectedThing();
        if (t instanceof HasInnerRadius) {
            return (HasInnerRadius) t;
        }
        return null;
    }

    @Override
    public Double getVal() {
        HasInnerRadius h = getHasInnerRadius();
        if (h != null) {
            return h.getInnerRad();
        } else {
            // NaN, not null, stands for "no value" when nothing selected has an inner radius.
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String valueString) {
        HasInnerRadius h = getHasInnerRadius();
        if (h != null) {
            // A non-numeric string throws NumberFormatException here, before anything is changed.
            h.setInnerRad(Double.parseDouble(valueString));
        }
    }

    @Override
    public void checkVisible() {
        // The field shows only when exactly one thing is selected and that thing has an inner
        // radius.
        getComponent().setVisible(false);
        if (this.getSelectionManager().has1SelectedThing2D()) {
            getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasInnerRadius);
        }
    }
}
