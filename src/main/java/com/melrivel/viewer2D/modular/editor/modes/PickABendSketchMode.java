/*
 * Lets the user pick bend lines in an UnBentViewCreationEditor, each release over a BendLine
 * toggling its selection. The first pick made while no bend collection combo is active adds a
 * combo tool and a button tool to the context bar. Later picks fire add events and unpicks fire
 * remove events on the editor, carrying the bend's name. Mouse moves only record positions and
 * notify hover listeners, and presses do nothing.
 */
package com.melrivel.viewer2D.modular.editor.modes;

import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.BendLine;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.UnBentViewCreationEditor;
import com.melrivel.viewer2D.modular.editor.context.EditorContextBar;
import com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools.BendCollectionButtonTool;
import com.melrivel.viewer2D.modular.editor.toolbar.bendCollectionTools.BendCollectionComboTool;

import java.awt.Cursor;

public class PickABendSketchMode extends EditorSketchMode {

    public PickABendSketchMode(final Editor editor) {
        super(editor);
    }

    @Override
    public UnBentViewCreationEditor getEditor() {
        // The cast assumes the mode was built with an UnBentViewCreationEditor; with any other
        // editor it throws ClassCastException.
        return (UnBentViewCreationEditor) editor;
    }

    @Override
    public void mouseMoved(double[] mousePosInches, boolean quietly) {
        // The superclass is not called: the move records the corrected position, notifies hover
        // listeners unless quietly is set, and repaints.
        setCorrectedMousePos(mousePosInches);

        if (!quietly) {
            fireHoverObjectChangedListeners();
        }

        editor.getCanvas().repaint();
    }

    @Override
    public void unsnappedMouseMoved(double[] mousePosInches, boolean quietly) {
        setUncorrectedMousePos(mousePosInches);
        if (!quietly) {
            fireHoverObjectChangedListeners();
        }
    }

    @Override
    public void mousePressed(double[] mousePosInches) {
    }

    @Override
    public void mouseReleased(double[] mousePosInches) {
        // All the work happens on release; hover listeners are fired before the hover object is
        // read.
        fireHoverObjectChangedListeners();

        Selectable2D hoverObj = getHoverObj();

        if (hoverObj instanceof BendLine) {
            UnBentViewCreationEditor partiallyBentViewEditor = getEditor();
            String bend = ((BendLine) hoverObj).getName();
            SelectionManager selectionManager = getSelectionManager();

            // toggle
            if (selectionManager.hasSelectable(hoverObj)) {
                // Both branches change the selection quietly, and the single
                // fireSelectionChangedListeners call below announces the result.
                selectionManager.unselectObjectQuietly(hoverObj);
                partiallyBentViewEditor.fireRemoveFromBendCollectionChangedListeners(bend);
            } else {
                selectionManager.addSelectedObjectQuietly(hoverObj);

                final EditorContextBar contextBar = partiallyBentViewEditor.getContextBar();
                if (!contextBar.hasActiveBendCollectionComboTool()) {
                    // The new combo starts with this bend and is registered for later collection
                    // changes. It is also handed to the button tool, and checkContext then
                    // refreshes the bar.
                    final BendCollectionComboTool newBendCollectionComboTool = new BendCollectionComboTool(partiallyBentViewEditor, bend);
                    partiallyBentViewEditor.addBendCollectionChangedListener(newBendCollectionComboTool);
                    contextBar.addContextTool(newBendCollectionComboTool);
                    contextBar.addContextTool(new BendCollectionButtonTool(partiallyBentViewEditor, newBendCollectionComboTool));
                    contextBar.checkContext();
                } else  {
                    // A combo is already active, so the editor fires add events with the bend's
                    // name instead of building new tools.
                    partiallyBentViewEditor.fireAddToBendCollectionChangedListeners(bend);
                }
            }

            selectionManager.fireSelectionChangedListeners();
        }

        editor.getCanvas().repaint();
    }

    @Override
    public void mouseDragged(double[] mousePosInches) {
        editor.getStatusBar().setMousePosition(uncorrectedMousePos);
    }

    @Override
    public void mouseExited(double[] mousePosInches) {
    }

    @Override
    public void focusLost() {
    }

    @Override
    public boolean onExitMode() {
        // Clears any hover highlight so it does not stay visible after leaving the mode; returning
        // true allows the exit.
        if (getHoverObj() != null) {
            getHoverObj().unHighlight();
        }
        return true;
    }

    @Override
    public String getModeName() {
        return "Move";
    }

    @Override
    public String getModeHelpText() {
        return "<html><b>Move Mode</b>" +
                "<font size=2><ul>" +
                "<li>Use the cursor to drag objects or corners" +
                "<li>Drag a rectangle or Shift-Click to select many objects" +
                "</ul></font></html>";
    }

    @Override
    public boolean isLineSizable() {
        return false;
    }

    @Override
    public boolean isPotentiallyFillable() {
        return false;
    }

    public SelectionManager getSelectionManager() {
        return editor.getSelectionManager();
    }

    protected void setCursor(Cursor newCursor) {
        editor.setCursor(newCursor);
    }
}
