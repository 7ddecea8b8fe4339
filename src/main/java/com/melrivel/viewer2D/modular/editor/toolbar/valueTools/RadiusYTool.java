/*
 * Counterpart of the X radius tool for the Y radius: getHasRadiusY chooses the selected other
 * object if it implements HasRadiusY, otherwise the selected Thing2D. getVal unwraps the Value
 * from getRadiusY and returns NaN with no target; setValStr hands the typed text to setRadiusY and
 * logs any BadFormulaException as minor. The tool shows only when a single selected Thing2D
 * implements HasRadiusY.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusY;

public class RadiusYTool extends ValueTool {

    public RadiusYTool(Editor editor) {
        super(editor, "RadiusY", false, true);
    }

    public RadiusYTool(Editor editor, boolean autoUpdate) {
        super(editor, "RadiusY", false, autoUpdate);
    }

    private HasRadiusY getHasRadiusY() {
        HasRadiusY hy = null;
        Selectable2D s = this.getSelectionManager().getSelectedOther();
        // If a selected other object lacks a Y radius, the selected Thing2D is tried instead, so
        // it may be edited even while another object is selected.
        if (s != null && s instanceof HasRadiusY) {
            hy = (HasRadiusY) s;
        }
        else {
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasRadiusY) {
                hy = (HasRadiusY) t;
            }
        }
        return hy;
    }

    @Override
    public Double getVal() {
        HasRadiusY hy = getHasRadiusY();
        if (hy != null) {
            return hy.getRadiusY().getVal();
        }
        else {
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String valueString) {
        HasRadiusY hy = getHasRadiusY();
        if (hy != null) {
            try {
                hy.setRadiusY(valueString);
            } catch (BadFormulaException ex) {
                Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), ex.getMessage());
            }
        }
    }

    @Override
    public void checkVisible() {
        // Visibility ignores the selected other object, which getHasRadiusY prefers when choosing
        // what to edit.
        getComponent().setVisible(false);
        if (this.getSelectionManager().has1SelectedThing2D()) {
            this.getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasRadiusY);
        }
    }
}
