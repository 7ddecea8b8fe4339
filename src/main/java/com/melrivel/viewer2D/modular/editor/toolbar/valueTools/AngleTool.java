/*
 * Edits the angle of each selected object that implements HasAngle, passing true as the third
 * ValueTool argument where the length tools pass false. The field shows the angle of the first
 * such object in selection order, a typed value is applied to all of them, and the tool is shown
 * while at least one of them is selected.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasAngle;

import java.util.ArrayList;
import java.util.List;

public class AngleTool extends ValueTool {

    public AngleTool(Editor editor) {
        super(editor, "Angle", true, true);
    }

    public AngleTool(Editor editor, boolean autoUpdate) {
        super(editor, "Angle", true, autoUpdate);
    }

    @Override
    public Double getVal() {
        List<HasAngle> has = getHasAngles();
        if (has.isEmpty()) {
            // NaN marks that no selected object has an angle.
            return Double.NaN;
        } else {
            return has.get(0).getAngle();
        }
    }

    @Override
    public void setValStr(String valueString) {
        // Double.parseDouble throws NumberFormatException on non-numeric text, and nothing here
        // catches it, so it reaches the caller.
        double val = Double.parseDouble(valueString);
        List<HasAngle> has = getHasAngles();
        for (HasAngle ha : has) {
            ha.setAngle(val);
        }
    }

    private List<HasAngle> getHasAngles() {
        List<HasAngle> has = new ArrayList<HasAngle>();
        for (Selectable2D sel : getSelectionManager().getSelectable2Ds()) {
            if (sel instanceof HasAngle) {
                has.add((HasAngle) sel);
            }
        }
        return has;
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);

        for (Selectable2D sel : getSelectionManager().getSelectable2Ds()) {
            if (sel instanceof HasAngle) {
                getComponent().setVisible(true);
                break;
            }
        }

    }
}
