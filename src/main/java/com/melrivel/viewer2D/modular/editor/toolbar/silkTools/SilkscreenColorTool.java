/*
 * Context button that shows and sets the silkscreen color of selected items. onRefreshTool labels
 * and tints the button with the color of the first color-editable, non-Bitmap item, reading a
 * callout's color from its Text2D, and falls back to the editor's silk color. onButton opens a
 * list of preset colors, or a custom color popup, and applies the result to every eligible
 * selected item. It then stores that color in the sketch manager as the current silk color.
 * checkVisible shows the button only when the selection holds at least one eligible item.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.silkTools;

import com.melrivel.exceptions.InvalidFinishException;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.Bitmap;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.callout.IsCallout;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.colors.ProtoSilkColor;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.managers.EditorSketchModeManager;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextButtonTool;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class SilkscreenColorTool extends ContextButtonTool {

    public SilkscreenColorTool(String name, Editor editor, boolean autoUpdate) {
        super(name, editor, autoUpdate);
    }

    @Override
    public void onRefreshTool() {

        // The editor's silk color is the fallback when no eligible item is found.
        String currentColor = editor.getSilkColor();

        if(NotPopupMenu) {
            if( getSelectionManager().hasSelectedThing2Ds() ) {
                ArrayList<Thing2D> selectedThing2Ds = getSelectionManager().getSelectedThing2Ds();
                for (Thing2D t : selectedThing2Ds) {
                    // Eligible means not a Bitmap and having a type that reports its color as
                    // editable; the first eligible item ends the search.
                    if (!(t instanceof Bitmap) && t.getType() != null && t.getType().isColorEditable()) {
                        // Callouts that have a Text2D report that Text2D's color instead of their
                        // own.
                        if (t instanceof IsCallout && ((IsCallout) t).getText2D() != null) {
                            currentColor = ((IsCallout) t).getText2D().getColorName();
                        } else {
                            currentColor = t.getColorName();
                        }
                        break;
                    }
                }
            }
        } else {
            // Popup mode reads only the item under the mouse, with the same eligibility and
            // callout rules.
            if(underMouse!=null) {
                Thing2D t = underMouse.getThing2DOfInterest();
                if (!(t instanceof Bitmap) && t.getType() != null && t.getType().isColorEditable()) {
                    if (t instanceof IsCallout && ((IsCallout) t).getText2D() != null) {
                        currentColor = ((IsCallout) t).getText2D().getColorName();
                    } else {
                        currentColor = t.getColorName();
                    }
                }
            }
        }
        // A null color leaves the background tint as it was and shows the placeholder text Color.
        if(currentColor!=null) {
            setBackgroundColor(ProtoSilkColor.getColor(currentColor));
            setText(currentColor);
        } else {
            setText("Color");
        }

    }

    //Method override
    @Override
    public boolean onButton() {

        // The list preselects the sketch manager's silk color unless an eligible selected item
        // supplies its own; this reads the selection even in popup mode.
        EditorSketchModeManager sketchManager = editor.getSketchManager();

        String currentColor = sketchManager.getSilkColor();

        ArrayList<Thing2D> selectedThing2Ds = getSelectionManager().getSelectedThing2Ds();
        for (Thing2D t : selectedThing2Ds) {
            if (!(t instanceof Bitmap) && t.getType() != null && t.getType().isColorEditable()) {
                if (t instanceof IsCallout && ((IsCallout) t).getText2D() != null) {
                    currentColor = ((IsCallout) t).getText2D().getColorName();
                } else {
                    currentColor = t.getColorName();
                }
                break;
            }
        }
        JPanel pane = new JPanel();
        JList colors = new JList(ProtoSilkColor.getColorStrs());
        colors.setCellRenderer(new SilkscreenListRenderer());
        colors.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (currentColor != null) {
            // Passing true also scrolls the list so the preselected color is in view.
            colors.setSelectedValue(currentColor, true);
        }
        pane.setLayout(new BorderLayout());
        pane.add(colors);

        // 0 is JOptionPane.OK_OPTION. Cancel, closing the dialog or OK with no color chosen
        // changes nothing.
        if (JOptionPane.showConfirmDialog(editor.getParentAWTWindow(), pane, "Choose New Color", JOptionPane.OK_CANCEL_OPTION) == 0 && colors.getSelectedValue() != null) {
            // Picking the custom entry opens CustomSilkColorPopup, and the color is then taken
            // back from the sketch manager rather than from the list.
            currentColor = (String) colors.getSelectedValue();
            if (currentColor.equalsIgnoreCase("<--Custom Color-->")) {
                CustomSilkColorPopup popup = new CustomSilkColorPopup(editor, this);
                popup.setVisible(true);
                popup.dispose();
                currentColor = sketchManager.getSilkColor();
            }
            // Every eligible selected item is recolored, not just the first; for a callout with a
            // Text2D, the Text2D is recolored.
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                if (!(t instanceof Bitmap) && t.getType() != null && t.getType().isColorEditable()) {
                    try {
                        if (t instanceof IsCallout && ((IsCallout) t).getText2D() != null) {
                            ((IsCallout) t).getText2D().setColorStr(currentColor);
                        } else {
                            t.setColorStr(currentColor);
                        }
                    } catch (InvalidFinishException ex) {
                        // A color the item rejects is logged and skipped, and the loop goes on
                        // with the remaining items.
                        Logger.getInstance().addEntry("debug", "SilkscreenColorTool", "DoUpdoteToSelectedObject", "unable to set color to " + currentColor);
                    }
                }
            }
            // Storing the color makes it the preselected and fallback color the next time onButton
            // runs.
            sketchManager.setSilkColor(currentColor);
            if (currentColor != null) {
                setBackgroundColor(ProtoSilkColor.getColor(currentColor));
                setText(currentColor);
            } else {
                setText("Color");
            }
        }
        return false;
    }

    
    //Method override
    @Override
    public void checkVisible() {

        // The button is hidden first and shown as soon as one eligible item is found, so an empty
        // selection leaves it hidden.
        this.getComponent().setVisible(false);
        ArrayList<Thing2D> selectedThing2Ds = getSelectionManager().getSelectedThing2Ds();
        for (Thing2D t : selectedThing2Ds) {
            if (t.getType() != null && t.getType().isColorEditable() && !(t instanceof Bitmap)) {
                this.getComponent().setVisible(true);
                break;
            }
        }

    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.STATIONARY;
    }
}
