/*
 * Provides a context-toolbar panel with a Countersink checkbox and a combo of stock countersinks
 * (a CountersinkTool), which appears when a selected circle already has one. Ticking the box opens
 * a dialog and applies the chosen countersink to every selected circle. It then asks whether
 * circles of a different size should be fixed, and passes that answer to the combo tool through
 * setOptionPaneChoice. Unticking removes countersinks from the selected circles. In both cases
 * each selected thing is placement-checked and the context bar is refreshed, while checkVisible
 * shows the panel for one cutout circle only and has doLayoutForTools grow or shrink it around the
 * combo.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.designcheck.thing2d.Thing2DDesignChecker;
import com.melrivel.formula.Parser;
import com.melrivel.space.Countersink;
import com.melrivel.things.MetalInfo;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UndoItem;
import com.melrivel.utils.Constants;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ContextPanelTool;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

public class CountersinkPanelTool extends ContextPanelTool {

    /**
     * Refers to the same checkbox as chkBox; checkVisible uses this name to set the tick from the
     * selected circle.
     */
    private final JCheckBox checkBox;
    /**
     * Combo of stock countersinks, built in setupCountersinkComboSelect; it also receives the
     * user's resize answer so its own selection handler can react to it.
     */
    private CountersinkTool cstool;
    private JCheckBox chkBox = new JCheckBox("Countersink", false);
    /**
     * Tracks whether the combo is currently added, so doLayoutForTools rebuilds the panel only
     * when this state flips.
     */
    boolean comboIsShown;

    public CountersinkPanelTool(Editor editor, boolean autoUpdate) {
        super(editor, autoUpdate);

        checkBox = chkBox;
        Editor ed = editor;
        // Captured so the anonymous listener can pass the panel itself to the dialog.
        CountersinkPanelTool t = this;
        chkBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (chkBox.isSelected()) {
                    // bring up countersink selector
                    CountersinkDialog dlg = new CountersinkDialog(t);
                    // A null result means no countersink was picked, and no circle is changed.
                    Countersink cs = dlg.getReturnValue();
                    // if they selected one...
                    if (cs != null) {
                        // Collects circles whose radius differs from the countersink body radius,
                        // so the user is asked once for all of them.
                        List<Circle> circlesToResize = new ArrayList<Circle>();
                        // set it
                        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                            if (t instanceof Circle) {
                                Circle c = (Circle) t;
                                c.setCountersink(cs);
                                // if the diameter is wrong size, check
                                if (c.getRadius().getVal().doubleValue() != cs.getBodyRadiusD()) {
                                    circlesToResize.add(c);
                                }
                            }
                        }
                        // did we get any to correct?
                        if (!circlesToResize.isEmpty()) {
                            int n = JOptionPane.showConfirmDialog(
                                    null,
                                    "Circles are present that are not the same size as the countersink size,\n would you like them corrected?",
                                    "Incorrect Cutout Size",
                                    JOptionPane.YES_NO_OPTION);
                            // Records the answer on the combo tool; its next selection event skips
                            // applying a countersink when this is NO_OPTION.
                            cstool.setOptionPaneChoice(n);
                            switch (n) {
                                // Closing the question backs out: only the mismatched circles lose
                                // the countersink just set, each with an undo entry first.
                                case JOptionPane.CLOSED_OPTION:
                                    for (Circle c : circlesToResize) {
                                        ed.addUndo(c, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                                        c.setCountersink(null);
                                    }
                                    break;

                                // Resizes each mismatched circle to the body radius, using the
                                // sheet thickness when the circle has metal info and the
                                // thickness-free radius otherwise.
                                case JOptionPane.YES_OPTION:
                                    for (Circle c : circlesToResize) {
                                        ed.addUndo(c, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                                        MetalInfo metal = c.getMetal();
                                        if (metal != null) {
                                            c.getRadius().setValStr(cs.getBodyRadiusD(metal.getThickness()));
                                        } else {
                                            c.getRadius().setValStr(cs.getBodyRadiusD());
                                        }
                                    }
                                    break;

                                case JOptionPane.NO_OPTION:
                                    // keep the circle size and fit the countersink body to it
                                    for (Circle c : circlesToResize) {
                                        ed.addUndo(c, UndoItem.UNDO_ACTION_TYPE.MODIFIED);
                                        // Edits the countersink this circle now holds, setting its
                                        // body diameter to twice the radius, so a radius of 3.0
                                        // gives a diameter of 6.0.
                                        cs = c.getCountersink();
                                        cs.getBodyDiameter().setValStr(2.0 * c.getRadiusD());
                                    }
                                    break;

                                default:
                                    break;
                            }
                        }
                    }
                } else {
                    // Unticking clears the countersink from every selected circle; no undo entries
                    // are added in this branch.
                    for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                        if (t instanceof Circle) {
                            Circle c = (Circle) t;
                            c.setCountersink(null);
                            ed.repaint();
                        }
                    }
                }
                // Runs after both branches: each selected thing gets an interactive placement
                // check against the drawing, and the results are handled with undo for the whole
                // selection.
                Editor editor = cstool.getEditor();
                for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                    DesignCheckResults checkResults = Thing2DDesignChecker.doInteractivePlacementCheckOnOneThing2D(
                            editor.getThing2DToDraw(),
                            t,
                            false);
                    Thing2DDesignChecker.checkPlacementAndDealWithUndo(editor, checkResults, getSelectionManager().getSelectedThing2Ds());
                }
                // Re-evaluates the context bar so this panel's visibility and layout follow the
                // changed circles.
                ed.getContextBar().checkContext();
            }
        });

        // Starts as a vertical stack holding only the checkbox; the combo is added later by
        // doLayoutForTools.
        getComponent().setLayout(new BoxLayout(getComponent(), BoxLayout.Y_AXIS));        
        setupCountersinkComboSelect(editor);
        getComponent().add(chkBox);
        comboIsShown = false;
    }

    
    private void expand() {
        // The expanded panel takes the combo tool's width and a fixed height of 60.
        setSizeOfCSTool(Constants.CountersinkToolSize);
        setSizeOfComponent(new Dimension(Constants.CountersinkToolSize.width, 60));
    }

    private void collapse() {
        setSizeOfCSTool(Constants.ContextToolSize);
        setSizeOfComponent(Constants.ContextToolSize);
    }

    private void setSizeOfCSTool(Dimension d) {
        cstool.getComponent().setPreferredSize(d);
        cstool.getComponent().setSize(d);
        cstool.getComponent().setMinimumSize(d);
        cstool.getComponent().setMaximumSize(d);
    }

    /**
     * Each setter gets its own copy of d, so the four size properties don't share one Dimension
     * object.
     */
    private void setSizeOfComponent(Dimension d) {
        getComponent().setPreferredSize(new Dimension(d));
        getComponent().setSize(new Dimension(d));
        getComponent().setMinimumSize(new Dimension(d));
        getComponent().setMaximumSize(new Dimension(d));        
    }
    
    private void setupCountersinkComboSelect(Editor editor) {
        new Parser();
        // The combo lists every countersink in the Countersink.countersinks collection, in that
        // order.
        Object[] options = Countersink.countersinks.toArray();
        cstool = new CountersinkTool(editor, options);
    }

    /**
     * Returns true at the first selected circle that carries a countersink; false for an empty
     * selection.
     */
    private boolean selectionHasCountersink() {
        for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
            if (t instanceof Circle) {
                Circle c = (Circle) t;
                if (c.hasCountersink()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * With a countersink present the panel becomes a one-column grid of checkbox above combo and
     * expands; without one it keeps only the checkbox and collapses. Components are removed before
     * re-adding so none is added twice.
     */
    private void doLayoutForTools() {
        if (selectionHasCountersink() && !comboIsShown) {
            getComponent().remove(chkBox);
            getComponent().remove(cstool.getComponent());
            getComponent().setLayout(new GridLayout(0, 1));
            getComponent().add(chkBox);
            getComponent().add(cstool.getComponent());
            comboIsShown = true;
            expand();
        } else if (!selectionHasCountersink() && comboIsShown) {
            getComponent().remove(chkBox);
            getComponent().remove(cstool.getComponent());
            getComponent().add(chkBox);
            comboIsShown = false;
            collapse();
        }
        
    }

    @Override
    public DesignCheckResults doUpdateToSelectedObject() {
        // Returns empty results; changes are made by the checkbox listener instead.
        return new DesignCheckResults();
    }

    @Override
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.ADDED;
    }

    @Override
    public void checkVisible() {
        // Shown only for exactly one selected cutout circle, and hidden when that circle has a
        // tapped hole.
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                Circle c = (Circle) t;
                if (c.getTappedHole() != null) {
                    getComponent().setVisible(false);
                    return;
                }                
                // Sets the tick from the circle before relayout, so moving between circles shows
                // each one's state.
                checkBox.setSelected(c.hasCountersink());
                getComponent().setVisible(true);                
                doLayoutForTools();
                cstool.checkVisible();
                return;
            }
        }
        getComponent().setVisible(false);
    }
}
