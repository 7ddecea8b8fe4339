/*
 * Provides a combo box of stock countersinks for the selected circles. Choosing an entry gives
 * each selected circle that has a countersink the result of its own clone call, and offers to
 * resize circles whose radius differs. selectCountersink keeps the shown entry in step with the
 * selection: a single circle shows its own countersink, while other selections switch to a list
 * led by a "..." entry that stands for no common choice. The panel tool sets optionPaneChoice; a
 * NO_OPTION value makes the next selection event skip applying the countersink, and every event
 * resets it.
 */
package com.melrivel.viewer2D.modular.editor.toolbar.propertyTools.countersink;

import com.melrivel.designcheck.DesignCheckResults;
import com.melrivel.logger.Logger;
import com.melrivel.space.Countersink;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.thing2d.paths.Circle;
import com.melrivel.undo.UndoItem;
import com.melrivel.viewer2D.modular.editor.Editor;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectModel;
import com.melrivel.viewer2D.modular.editor.toolbar.ComboSelectTool;

import javax.swing.JOptionPane;

public class CountersinkTool extends ComboSelectTool {
    /**
     * Plain list of countersinks, used as the model for a single selection.
     */
    private Object[] screwsWithoutEllipse;
    /**
     * Same list led by a "..." string, used when the selection is not one thing.
     */
    private Object[] screwsWithEllipse;
    /**
     * Answer from the panel tool's resize question; set to 0 after each selection event, which
     * equals JOptionPane.YES_OPTION.
     */
    private int optionPaneChoice;

    public CountersinkTool(Editor editor, Object[] comboItems, boolean autoUpdate) {
        super(editor, comboItems, autoUpdate);
        setupScrews(comboItems);
    }

    public CountersinkTool(Editor editor, Object[] comboItems) {
        super(editor, comboItems);
        setupScrews(comboItems);
    }

    @Override
    public DesignCheckResults onNewSelectedObject(Object newObject) {
        // check for artificial ellipse
        if (optionPaneChoice != JOptionPane.NO_OPTION && (!(newObject instanceof java.lang.String) || !((String) newObject).equals("..."))) {
            for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                if (t instanceof Circle) {
                    Circle c = (Circle) t;
                    if (c.hasCountersink()) {
                        try {
                            // Each circle gets the result of its own clone() call rather than the
                            // combo entry itself.
                            Countersink cs = ((Countersink) newObject).clone();
                            c.setCountersink(cs);
                            // if the diameter is wrong size, check
                            if (c.getRadius().getVal().doubleValue() != cs.getDefaultBodyRadiusD()) {
                                if (JOptionPane.showConfirmDialog(
                                        null,
                                        "This circle isn't the same size as the countersink size,\n would you like it corrected?",
                                        "Incorrect Cutout Size",
                                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                                    c.getRadius().setValStr(cs.getDefaultBodyRadiusD());
                                }
                            }
                        } catch (CloneNotSupportedException ex) {
                            Logger.getInstance().addEntry("error", "Countersink has no clone");
                            Logger.getInstance().addEntry("error", ex.getMessage());
                        }
                    }
                }
            }
        }

        // Reset before reselecting, so a NO_OPTION answer affects only this one event.
        resetOptionPaneChoice();
        selectCountersink();
        return new DesignCheckResults();
    }

    private void setupScrews(Object[] comboItems) {
        screwsWithoutEllipse = comboItems;
        // One slot longer than the input: three countersinks give four entries, "..." at index 0
        // and the rest copied to indices 1 to 3.
        screwsWithEllipse = new Object[comboItems.length + 1];
        screwsWithEllipse[0] = "...";

        // The combo starts on the list without the "..." entry.
        setModel(new ComboSelectModel(screwsWithoutEllipse));

        System.arraycopy(screwsWithoutEllipse, 0, screwsWithEllipse, 1, comboItems.length);
    }

    private void selectCountersink() {
        if (getSelectionManager().has1SelectedThing2D()) {
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                // enable combo
                getComponent().setVisible(true);
                Circle c = (Circle) t;
                // Matches by toString against every countersink entry, skipping strings, and
                // selects the match; with no match the selection is left as it was.
                if (c.hasCountersink()) {
                    int count = getModel().getSize();
                    for (int i = 0; i < count; i++) {
                        if (!(getModel().getElementAt(i) instanceof String)) {
                            Countersink cs = (Countersink) getModel().getElementAt(i);
                            if (cs.toString().equals(c.getCountersink().toString())) {
                                getModel().setSelectedItem(cs);
                            }
                        }
                    }
                }
            }
        } else {
            // set it to custom mode
            setModel(new ComboSelectModel(screwsWithEllipse));
            // The "..." list is set for zero or for two or more selected things; only two or more
            // go on to look for a shared entry.
            if (getSelectionManager().hasAtLeast2SelectedThing2Ds()) {
                // get selected countersinks
                Countersink cs = null;
                getModel().setSelectedItem("...");

                selectedLoop:
                for (Thing2D t : getSelectionManager().getSelectedThing2Ds()) {
                    if (t instanceof Circle && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                        // display combo
                        getComponent().setVisible(true);
                        // get counter sink
                        Circle c = (Circle) t;
                        if (c.hasCountersink()) {
                            int count = getModel().getSize();

                            // Starts at 1 to skip "..."; cs keeps the first matching entry and is
                            // cleared, ending the outer loop, as soon as a circle matches a
                            // different one. Circles without a countersink, or with one that is
                            // not listed, are ignored.
                            for (int i = 1; i < count; i++) {
                                Countersink cs2 = (Countersink) getModel().getElementAt(i);
                                if (cs2.toString().equals(c.getCountersink().toString())) {
                                    if (cs == null) {
                                        cs = cs2;
                                    } else if (!cs.toString().equals(cs2.toString())) {
                                        // there is one that is no the same
                                        cs = null;
                                        break selectedLoop;
                                    }
                                }
                            }
                        }
                    }
                }
                // Two circles with the same countersink select that entry; two with different
                // ones, or none with a listed countersink, select "...".
                if (cs != null) {
                    getModel().setSelectedItem(cs);
                } else {
                    getModel().setSelectedItem("...");
                }
            }
            // check if they all match... if they don't then don't pick a one of them
        }
    }

    @Override
    public void checkVisible() {
        // Unlike the panel, the combo shows only when the single cutout circle already has a
        // countersink, and then its entry is reselected.
        if (getSelectionManager().has1SelectedThing2D()) {
            // get Selected
            Thing2D t = getSelectionManager().getSelectedThing();
            if (t instanceof Circle && t.getType().equals(Thing2D.PATH_TYPE.CUTOUT)) {
                if (((Circle) t).hasCountersink()) {
                    getComponent().setVisible(true);
                    selectCountersink();
                    return;
                }
            }
        }
        getComponent().setVisible(false);
    }

    @Override
    // returns the type of undo behavior based on this combo box
    public UndoItem.UNDO_ACTION_TYPE getUndoActionType() {
        return UndoItem.UNDO_ACTION_TYPE.ADDED;
    }

    /**
     * @return the optionPaneChoice
     */
    public int getOptionPaneChoice() {
        return optionPaneChoice;
    }

    /**
     * @param optionPaneChoice the optionPaneChoice to set
     */
    public void setOptionPaneChoice(int optionPaneChoice) {
        this.optionPaneChoice = optionPaneChoice;
    }

    private void resetOptionPaneChoice() {
        optionPaneChoice = 0;
    }
}
