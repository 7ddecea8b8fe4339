/*
 * Drives a check button that sets which board side each targeted Thing2D attaches to, relative to
 * the side the editor is showing. When NotPopupMenu is set, the targets are every selected
 * Thing2D; otherwise the target is the thing under the mouse. onRefreshTool sets the check state
 * from the first target, and onPressed writes the new state to every target and then repaints.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools;

import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.CheckButtonTool;

import java.awt.Dimension;

public class InsideOutsideTool extends CheckButtonTool {

    public InsideOutsideTool(Editor editor) {
        this(editor, true);
    }

    public InsideOutsideTool(Editor editor, boolean autoUpdate) {
        super(editor, "On This Side", autoUpdate);
        this.getComponent().setPreferredSize(new Dimension(150, 30));
    }

    @Override
    public void onPressed(boolean isSelected) {
        // The toolbar copy acts on the whole selection, while the popup copy acts only on the
        // single object under the mouse.
        if (NotPopupMenu) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                setThisSide(t, isSelected);
            }
        } else if (underMouse != null) {
            setThisSide(underMouse.getThing2DOfInterest(), isSelected);
        }

        editor.repaint();
    }

    @Override
    public void onRefreshTool() {
        if (NotPopupMenu) {
            if (getSelectionManager().hasSelectedThing2Ds()) {
                Thing2D t = getSelectionManager().getSelectedThing2Ds().get(0);
                // Only the first selected thing sets the check state, so a mixed selection shows
                // that thing's state.
                setSelected(onThisSide(t));
            }
        } else if (underMouse != null) {
            setSelected(onThisSide(underMouse.getThing2DOfInterest()));
        }
    }

    private boolean onThisSide(Thing2D thing2D) {
        // The check is on when the thing's bottom flag matches the side being viewed, for example
        // a bottom thing seen while the bottom is showing.
        return thing2D.isOnBottom() == editor.showingBottom();
    }

    private void setThisSide(Thing2D thing2D, boolean onThisSide) {
        // Compares the wanted state with the viewed side: checked while the bottom is showing
        // passes true, and checked while the top is showing passes false.
        thing2D.getAttach2D().setOnSameSide(onThisSide == editor.showingBottom());
    }


    @Override
    public void checkVisible() {
        // The button is hidden first, so it shows only while there is a selection or an object
        // under the mouse.
        getComponent().setVisible(false);
        if (getSelectionManager().hasSelectedThing2Ds() || underMouse != null) {
            getComponent().setVisible(true);
        }
    }
}
