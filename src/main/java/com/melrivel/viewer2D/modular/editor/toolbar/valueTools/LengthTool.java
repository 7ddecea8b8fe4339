/*
 * Shows and edits the length of one selected object implementing HasLength, chosen by getHasLength
 * with the selected other object taking priority over the selected Thing2D. setLength receives the
 * raw typed text, and a BadFormulaException from it is logged as a minor entry. The tool shows
 * only when a single selected Thing2D implements HasLength.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasLength;

public class LengthTool extends ValueTool {

    public LengthTool(Editor editor) {
        super(editor, "Length", false, true);
    }

    public LengthTool(Editor editor, boolean autoUpdate) {
        super(editor, "Length", false, autoUpdate);
    }

    private HasLength getHasLength() {
        HasLength hd = null;
        // instanceof already rejects a null from getSelectedOther, so the s != null test only
        // spells that out.
        Selectable2D s = this.getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasLength) {
            hd = (HasLength) s;
        }
        else {
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t instanceof HasLength) {
                hd = (HasLength) t;
            }
        }
        return hd;
    }

    @Override
    public Double getVal() {
        HasLength hd = getHasLength();
        if (hd != null) {
            return hd.getLength();
        }
        else {
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String valueString) {
        HasLength hd = getHasLength();
        if (hd != null) {
            try {
                hd.setLength(valueString);
            } catch (BadFormulaException ex) {
                // getEnclosingMethod on the anonymous class yields "setValStr", which is logged
                // along with the canonical class name.
                Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), ex.getMessage());
            }
        }
    }

    @Override
    public void checkVisible() {
        // Hidden first so the tool stays hidden whenever the single-Thing2D check fails.
        getComponent().setVisible(false);

        if (this.getSelectionManager().has1SelectedThing2D()) {
            this.getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasLength);
        }
    }
}
