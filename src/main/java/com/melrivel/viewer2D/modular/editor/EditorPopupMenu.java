/*
 * Right-click context menu for the 2D editor. Each time it is told the selectable under the mouse
 * has changed, it records what EditorInterrogator finds at that position and pops up at the mouse.
 * Callers build the menu by calling the add...MIT methods; each attaches an action handler and a
 * usage-tracking listener. The handlers act on the recorded selectable, so they depend on
 * onSelectableUnderMouseChanged having run first. Rotate, send-behind, merge and properties stage
 * undo on the editor with storeRootForUndo, then accept the held item on success, undo it on
 * failure, or clear it on cancel.
 */
package com.melrivel.viewer2D.modular.editor;

import com.melrivel.config.Config;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.designcheck.thing2d.results.Thing2DDesignCheckResults;
import com.melrivel.exceptions.BadFormulaException;
import com.melrivel.logger.Logger;
import com.melrivel.space.VecMath;
import com.melrivel.things.thing2d.EditorInterrogator;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.draggable.Selectable2D;
import com.melrivel.things.thing2d.paths.compositePaths.CompositePath;
import com.melrivel.things.thing2d.paths.merge.Merge;
import com.melrivel.undo.UndoItem;
import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.SelectionManager;
import com.melrivel.viewer2D.modular.canvas.managers.CanvasCoordinateManager;
import com.melrivel.viewer2D.modular.editor.listeners.SelectableUnderMouseChangedListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class EditorPopupMenu extends JPopupMenu implements SelectableUnderMouseChangedListener {

    private final Editor editor;
    /**
     * Null when nothing is under the mouse; every handler reads this field rather than the current
     * selection, and merge passes it alongside the selection manager.
     */
    private Selectable2D selectableUnderMouse;

    public EditorPopupMenu(Editor editor) {
        this.editor = editor;
        selectableUnderMouse = null;
    }

    @Override
    public void onSelectableUnderMouseChanged(MouseEvent me, double[] selectableMousePos) {
        // Queried again on every notification, so the handlers act on what was right-clicked this
        // time rather than on an earlier hit.
        selectableUnderMouse = EditorInterrogator.checkSelectableUnderMouse(editor, selectableMousePos);

        // always display for program administrators, otherwise only display if there is something to work with
        if (selectableUnderMouse != null || Config.Instance().isProgramAdmin()) {
            // Coordinates are relative to the event's component, so the menu opens exactly where
            // the click happened.
            show(me.getComponent(), me.getX(), me.getY());
        }
    }

    public void addDisplayInfoMIT() {
        // The admin check runs once, when the menu is built, so a later config change does not add
        // or remove this item.
        if (Config.Instance().isProgramAdmin()) {
            JMenuItem mit = new JMenuItem("Display Info");

            mit.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    onDisplayInfoPopupPressed();
                }
            });
            // A second listener on the same item records the click as a usage event; both
            // listeners run on every press.
            mit.addActionListener(new UserUsageEventHandler());

            add(mit);
        }
    }

    private void onDisplayInfoPopupPressed() {
        // Stays empty if there is no Thing2D under the mouse and the editor has no face, so the
        // dialog then opens blank.
        String message = "";

        // show the info of the Thing2D under the mouse, otherwise fall back to the editor's Face
        if (selectableUnderMouse != null && selectableUnderMouse instanceof Thing2D) {
            Thing2D t = (Thing2D) selectableUnderMouse;
            // The info tree comes from the thing's Attach2D, not from the Thing2D itself.
            message = t.getAttach2D().getThingInfoTreeHTML();
        } else if (editor.getFace() != null) {
            message = editor.getFace().getThingInfoTreeHTML();
        }

        DialogHelper.showMessageDialog(editor.getParentAWTWindow(),
                message,
                "Thing Info",
                JOptionPane.INFORMATION_MESSAGE);
    }

    public void addDeleteMIT() {
        JMenuItem mit = new JMenuItem("Delete");

        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onDeletePopupPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());

        add(mit);
    }

    private void onDeletePopupPressed() {
        // instanceof is false for null, so a click on empty space or on a selectable that is not a
        // Thing2D does nothing.
        if (selectableUnderMouse instanceof Thing2D) {
            editor.deleteSelectedObject((Thing2D) selectableUnderMouse);
        }
    }

    public void addRemoveVisibilityMIT() {
        JMenuItem mit = new JMenuItem("Remove Visibility");

        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onRemoveVisibilityPopupPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());

        add(mit);
    }

    private void onRemoveVisibilityPopupPressed() {
        if (selectableUnderMouse instanceof Thing2D) {
            Thing2D selectedThing = (Thing2D) selectableUnderMouse;

            // Only the visibility currently drawn, taken from the editor's draw options, is
            // removed; the others stay.
            selectedThing.removeVisibility(editor.getDrawOptions().visibility);

            // Once the last visibility is gone, the thing is deleted outright so that no object is
            // left that cannot be seen in any view.
            if (selectedThing.getVisibilityList().isEmpty()) {
                editor.deleteSelectedObject(selectedThing);
            }
        }
    }

    public void addRotateMIT() {
        JMenuItem mit = new JMenuItem("Rotate");

        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onRotatePopupPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());

        add(mit);
    }

    private void onRotatePopupPressed() {
        if (selectableUnderMouse != null && selectableUnderMouse instanceof Thing2D && editor != null) {
            // The rotated object comes from getThing2DOfInterest, so it may differ from the
            // selectable that was clicked.
            Thing2D t = selectableUnderMouse.getThing2DOfInterest();
            // The root snapshot and the MODIFIED undo entry are staged before the dialog opens, so
            // each of the three outcomes below (accept, undo, clear) has a held item to act on.
            editor.storeRootForUndo();
            editor.addUndo(t.getAttach2D(), UndoItem.UNDO_ACTION_TYPE.MODIFIED);

            // Pre-filled with the current counter-clockwise rotation value; the dialog returns
            // null when it is cancelled.
            String newRotation = JOptionPane.showInputDialog(editor.getParentAWTWindow(),
                    "Rotation", t.getAttach2D().getRotCCW().getVal());

            //If a string was returned, apply the rotation
            if (newRotation != null) {
                try {
                    //Verify new rotation is a numerical value and not equation
                    Double.parseDouble(newRotation);

                    t.getAttach2D().getRotCCW().setValStr(newRotation);
                    editor.acceptHeldItem();
                    repaint();
                } catch (BadFormulaException ex) {
                    // setValStr can also reject the value; both failure paths revert the staged
                    // undo rather than leaving it pending.
                    editor.undoHeldItem();
                } catch (NumberFormatException ex) {
                    editor.undoHeldItem();
                }
            } else {
                //Rotation was canceled, clear the held item from staging
                editor.clearHeldItem();
            }
        }
    }

    public void addPropertiesMIT() {
        JMenuItem mit = new JMenuItem("Properties");

        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onPropertiesPopupPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());

        add(mit);
    }

    private void onPropertiesPopupPressed() {
        if (selectableUnderMouse != null && editor != null) {
            SelectionManager selectionManager = editor.getSelectionManager();

            // add the selectable to the SelectionManager without notifying listeners of the change
            selectionManager.setSelectedObjectQuietly(selectableUnderMouse);

            editor.storeRootForUndo();
            // STATIONARY entries are staged for each selected thing and its Attach2D, so the
            // placement check after OK can decide what to keep or revert.
            for (Thing2D t : selectionManager.getSelectedThing2Ds()) {
                editor.addUndo(t, UndoItem.UNDO_ACTION_TYPE.STATIONARY);
                editor.addUndo(t.getAttach2D(), UndoItem.UNDO_ACTION_TYPE.STATIONARY);
            }

            EditorPropertiesPanel props = selectableUnderMouse.getPropertiesPanel(editor);
            // While the modal dialog is open, the panel follows selection changes; it is
            // unregistered after either outcome, further down.
            selectionManager.addSelectionChangedListener(props);

            // Refreshing first makes the tools show the current values of the selection when the
            // dialog appears.
            props.refreshTools();
            int n = JOptionPane.showConfirmDialog(editor.getParentAWTWindow(), props, "Properties",
                    JOptionPane.OK_CANCEL_OPTION);

            // Any other result, including closing the window, counts as a cancel and clears the
            // staged undo.
            if (n == JOptionPane.OK_OPTION) {
                //Get all the design checks from the tools and the general checks
                Thing2DDesignCheckResults designCheckResults = new Thing2DDesignCheckResults();
                // updateTools writes each context tool's values back to the selection and returns
                // the design checks those tools produced.
                designCheckResults.addResults(props.updateTools());

                // No acceptHeldItem here; the placement checker decides what happens to the staged
                // undo, based on the results it is given.
                Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, designCheckResults, selectionManager.getSelectedThing2Ds());

                editor.refreshPoints();
                editor.repaint();
            } else {
                //Properties were canceled, clear the held item from staging
                editor.clearHeldItem();
            }

            selectionManager.removeSelectionChangedListener(props);
        }
    }

    public void addSendBehindMIT() {
        JMenuItem mit = new JMenuItem("Send Behind");

        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onSendBehindPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());

        add(mit);
    }

    private void onSendBehindPressed() {
        if (selectableUnderMouse != null && selectableUnderMouse instanceof Thing2D && editor != null) {
            editor.storeRootForUndo();

            // moveObjectToBack reports whether anything moved; if not, the staged root is reverted
            // so no empty undo step remains.
            if (editor.moveObjectToBack((Thing2D) selectableUnderMouse)) {
                editor.acceptHeldItem();
                editor.repaint();
            } else {
                editor.undoHeldItem();
            }
        }
    }

    public void addMergeMIT() {
        JMenuItem mit = new JMenuItem("Merge");

        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onMergePopupPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());

        add(mit);
    }

    private void onMergePopupPressed() {
        if (editor != null) {
            editor.storeRootForUndo();
            SelectionManager selectionManager = editor.getSelectionManager();

            // selectableUnderMouse may be null here; Merge gets both it and the current selection
            // to work out what to merge.
            Merge merge = new Merge(editor.getParentAWTWindow(), editor.getThing2DToDraw(), selectionManager,
                    selectableUnderMouse);

            List<CompositePath> mergedObjects = merge.handleMergePopup();

            // A null list means the merge failed or was cancelled, so the staged undo is cleared
            // rather than accepted.
            if (mergedObjects == null) {
                //Merge was not successful
                Logger.getInstance().addEntry("debug", "Merge pop-up failed!");
                editor.clearHeldItem();
            } else {
                editor.acceptHeldItem();
                // The selection is cleared quietly and then rebuilt from the merge output, so
                // afterwards only the new composite paths are selected.
                selectionManager.clearSelectionQuietly();
                for (CompositePath mergedObject : mergedObjects) {
                    selectionManager.addSelectedObject(mergedObject);
                }
            }
        }
    }

    public void addShowThing2DToDrawLocation() {
        JMenuItem mit = new JMenuItem("Show Location Relative To Root");

        mit.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onShowThing2DToDrawLocationPressed();
            }
        });
        mit.addActionListener(new UserUsageEventHandler());

        add(mit);
    }

    private void onShowThing2DToDrawLocationPressed() {
        if (editor != null) {
            // Uses the sketch manager's pixel mouse position, converted to inches through the
            // canvas, rather than the selectable position the menu received.
            double[] loc = CanvasCoordinateManager.fromPixelsToInches(editor.getCanvas(), editor.getSketchManager().getMousePos());
            JLabel label = new JLabel(VecMath.displayVector(loc));

            JOptionPane.showMessageDialog(editor.getCanvas().getComponent(), label,
                    "Thing2D To Draw Location", JOptionPane.ERROR_MESSAGE);
        }
    }

    public Editor getEditor() {
        return editor;
    }

    public Selectable2D getSelectableUnderMouse() {
        return selectableUnderMouse;
    }

    /**
     * Overrides the value set by the listener; the next change notification overwrites it again.
     */
    public void setSelectableUnderMouse(Selectable2D selectableUnderMouse) {
        this.selectableUnderMouse = selectableUnderMouse;
    }
}
