/*
 * A ValueTool for the edge length of the single selected thing that implements HasEdgeLength.
 * Reading gives NaN when no such thing is selected. Writing passes the typed text as it stands to
 * setEdgeLength.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.valueTools;

import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.valueTools.interfaces.HasEdgeLength;

/**
 * Edits the edge length of the selected port cutout.
 */
public class EdgeLengthTool extends ValueTool {

    public EdgeLengthTool(Editor editor) {
        // The one-argument form passes autoUpdate as true.
        super(editor, "Edge Length", false, true);
    }

    public EdgeLengthTool(Editor editor, boolean autoUpdate) {
        super(editor, "Edge Length", false, autoUpdate);
    }

    private HasEdgeLength getHasEdgeLength() {
        Thing2D t = this.getSelectionManager().getSelectedThing();
        if (t instanceof HasEdgeLength) {
            return (HasEdgeLength) t;
        }
        return null;
    }

    @Override
    public Double getVal() {
        HasEdgeLength he = getHasEdgeLength();
        if (he != null) {
            // The value is read through getEdgeLengthD; writing passes a String rather than a
            // number.
            return he.getEdgeLengthD();
        } else {
            return Double.NaN;
        }
    }

    @Override
    public void setValStr(String valueString) {
        HasEdgeLength he = getHasEdgeLength();
        if (he != null) {
            try {
                // The raw string is passed on, and a rejected formula shows up as
                // BadFormulaException.
                he.setEdgeLength(valueString);
            } catch (BadFormulaException ex) {
                // The error is logged at "minor" and not rethrown, so the caller gets no sign of
                // failure; BendAngleTool, by contrast, lets its NumberFormatException through.
                Logger.getInstance().addEntry("minor", ex.getMessage());
            }
        }
    }

    @Override
    public void checkVisible() {
        // The tool is hidden first, so it shows only when exactly one thing is selected and that
        // thing has an edge length.
        getComponent().setVisible(false);
        if (this.getSelectionManager().has1SelectedThing2D()) {
            getComponent().setVisible(this.getSelectionManager().getSelectedThing() instanceof HasEdgeLength);
        }
    }
}
