/*
 * Shows and edits the diameter of one selected object. getHasDiam picks the target, preferring the
 * selected other object over the selected Thing2D, and both getVal and setValStr go through it.
 * The typed text goes as-is to setDiam, where a BadFormulaException only logs a minor entry. The
 * tool is visible only while diameter mode is configured for circles and a single selected Thing2D
 * implements HasDiam; RadiusTool tests the opposite config flag, so at most one of the two shows.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.config.Config;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasDiam;

public class DiamTool extends ValueTool {

    public DiamTool(Editor editor) {
        super(editor, "Diameter", false, true);
    }

    public DiamTool(Editor editor, boolean autoUpdate) {
        super(editor, "Diameter", false, autoUpdate);
    }

    private HasDiam getHasDiam() {
        HasDiam hd = null;
        Selectable2D s = this.getSelectionManager().getSelectedOther();
        if (s != null && s instanceof HasDiam) {
            hd = (HasDiam) s;
        }
        else {
            // A null selected thing fails instanceof, so hd stays null and getVal returns NaN.
            Thing2D t = this.getSelectionManager().getSelectedThing();
            if (t instanceof HasDiam) {
                hd = (HasDiam) t;
            }
        }
        return hd;
    }

    @Override
    public Double getVal() {
        HasDiam hd = getHasDiam();
        if (hd != null) {
            return hd.getDiam();
        }
        else {
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String valueString) {
        HasDiam hd = getHasDiam();
        if (hd != null) {
            try {
                hd.setDiam(valueString);
            } catch (BadFormulaException ex) {
                // The anonymous class's enclosing method is this one, so the log entry carries the
                // name "setValStr" next to the class name.
                Logger.getInstance().addEntry("minor", this.getClass().getCanonicalName(), new Object() { }.getClass().getEnclosingMethod().getName(), ex.getMessage());
            }
        }
    }

    @Override
    public void checkVisible() {
        getComponent().setVisible(false);

        if (Config.Instance().isUseDiameterForCircles() && this.getSelectionManager().has1SelectedThing2D()) {
            this.getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasDiam);
        }
    }
}
