/*
 * Fills the number slot of the tool set with a field that always reads NaN, ignores whatever is
 * typed into it, and is hidden whatever is selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.viewer2D.modular.editor.Editor;

/**
 * The number field of the context bar. No drawn thing of this version has a
 * number to edit, so the field always stays hidden.
 */
public class NumberTool extends ValueTool {

    public NumberTool(Editor editor) {
        super(editor, "Number", true, true);
    }

    @Override
    public Double getVal() {
        return Double.NaN;
    }

    @Override
    public void setValStr(String valueString) {
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
    }
}
