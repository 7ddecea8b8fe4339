/*
 * Shows and edits the height of one selected object implementing HasHeight, preferring the
 * selected other object over the selected Thing2D. Height is held as a Value, so getVal unwraps
 * its number and setValStr builds a new Value from the typed text. Visibility depends only on a
 * single selected Thing2D implementing HasHeight.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.Value;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasHeight;

public class HeightTool extends ValueTool {

    public HeightTool(Editor editor) {
        super(editor, "Height", false, true);
    }

    public HeightTool(Editor editor, boolean autoUpdate) {
        super(editor, "Height", false, autoUpdate);
    }

    private HasHeight getHasHeight() {
        HasHeight hh = null;
        Selectable2D s = this.getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasHeight) {
            hh = (HasHeight) s;
        } else {
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t instanceof HasHeight) {
                hh = (HasHeight) t;
            }
        }
        return hh;
    }

    @Override
    public Double getVal() {
        HasHeight hh = getHasHeight();
        if (hh != null) {
            return hh.getHeight().getVal();
        } else {
            return Double.NaN;
        }

    }

    @Override
    public void setValStr(String valueString) {
        HasHeight hh = getHasHeight();
        if (hh != null) {
            try {
                // The new text is parsed with the current height's parser; if that throws
                // BadFormulaException, setHeight is skipped and the old height stays.
                Value height = new Value(valueString, hh.getHeight().getParser());
                hh.setHeight(height);
            } catch (BadFormulaException ex) {
                // Unlike the sibling tools, this entry carries only the level and the message,
                // without class or method name.
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);

        if (this.getSelectionManager().has1SelectedThing2D()) {
            this.getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasHeight);
        }
    }
}
