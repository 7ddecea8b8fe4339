/*
 * Shows and edits the X radius of one selected object implementing HasRadiusX, picked by
 * getHasRadiusX with the selected other object ahead of the selected Thing2D. The radius is read
 * as a Value and unwrapped to its number, while edits pass the typed text to setRadiusX, whose
 * BadFormulaException is logged as a minor entry. Visibility depends only on a single selected
 * Thing2D implementing HasRadiusX.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadiusX;

public class RadiusXTool extends ValueTool {

    public RadiusXTool(Editor editor) {
        super(editor, "RadiusX", false, true);
    }

    public RadiusXTool(Editor editor, boolean autoUpdate) {
        super(editor, "RadiusX", false, autoUpdate);
    }

    private HasRadiusX getHasRadiusX() {
        HasRadiusX hrx = null;
        Selectable2D s = this.getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasRadiusX) {
            hrx = (HasRadiusX) s;
        }
        else {
            // Reached when no other object is selected or it lacks an X radius; if the selected
            // thing also lacks one, null is returned and getVal gives NaN.
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasRadiusX) {
                hrx = (HasRadiusX) t;
            }
        }
        return hrx;
    }

    @Override
    public Double getVal() {
        HasRadiusX hrx = getHasRadiusX();
        if (hrx != null) {
            return hrx.getRadiusX().getVal();
        }
        else {
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String valueString) {
        HasRadiusX hrx = getHasRadiusX();
        if (hrx != null) {
            try {
                hrx.setRadiusX(valueString);
            } catch (BadFormulaException ex) {
                // The anonymous Object's enclosing method is setValStr, so that name is logged
                // with the class name.
                Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() {}.getClass().getEnclosingMethod().getName(), ex.getMessage());
            }
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);
        if (this.getSelectionManager().has1SelectedThing2D()) {
            this.getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasRadiusX);
        }
    }
}
