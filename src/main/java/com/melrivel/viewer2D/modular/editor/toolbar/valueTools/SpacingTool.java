/*
 * Fills the spacing slot of the tool set with a field that always reads NaN, ignores whatever is
 * typed into it, and is hidden whatever is selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.viewer2D.modular.editor.Editor;

/**
 * The spacing field of the context bar. No drawn thing of this version has a
 * spacing to edit, so the field always stays hidden.
 */
public class SpacingTool extends ValueTool {

    public SpacingTool(Editor editor) {
        super(editor, "Spacing", false, true);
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
