/*
 * Shows and edits the radius of one selected object implementing HasRadius, preferring the
 * selected other object over the selected Thing2D. Unlike the diameter tool it works with plain
 * doubles rather than formula text, and it is visible only while diameter mode for circles is off
 * and a single selected Thing2D implements HasRadius.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.config.Config;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasRadius;

public class RadiusTool extends ValueTool {

    public RadiusTool(Editor editor) {
        super(editor, "Radius", false, true);
    }

    public RadiusTool(Editor editor, boolean autoUpdate) {
        super(editor, "Radius", false, autoUpdate);
    }

    private HasRadius getHasRadius() {
        HasRadius hr = null;
        Selectable2D s = this.getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasRadius) {
            hr = (HasRadius) s;
        }
        else {
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t != null && t instanceof HasRadius) {
                hr = (HasRadius) t;
            }
        }
        return hr;
    }

    @Override
    public Double getVal() {
        HasRadius hr = getHasRadius();
        if (hr != null) {
            return hr.getRadiusD();
        }
        else {
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String value) {
        HasRadius hr = getHasRadius();
        if (hr != null) {
            // Double.parseDouble accepts only plain numbers such as "2.5"; text like "1/2" throws
            // NumberFormatException, which is not caught here.
            hr.setRadiusD(Double.parseDouble(value));
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);

        if (!Config.Instance().isUseDiameterForCircles() && this.getSelectionManager().has1SelectedThing2D()) {
            this.getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasRadius);
        }
    }
}
