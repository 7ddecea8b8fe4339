/*
 * Lays nine radio buttons in a three by three grid, all in one button group so that one choice at
 * a time is selected, and turns the selected cell into width and height fractions for the origin.
 */
package com.melrivel.utils.dialogs;

import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A three by three grid of choices for where a new item's origin sits: a corner, the middle of an
 * edge or the centre. The centre is chosen at first.
 */
public class OriginSelector extends JPanel {

    /** the fraction of the width and of the height at which each choice puts the origin */
    private static final double[] FRACTIONS = {0.0, 0.5, 1.0};
    private static final String[] ROW_NAMES = {"Top", "Middle", "Bottom"};
    private static final String[] COLUMN_NAMES = {"Left", "Center", "Right"};

    /**
     * Indexed as [row][col], with row 0 the top row and column 0 the left column, in the order
     * they were added to the grid.
     */
    private final JRadioButton[][] buttons = new JRadioButton[3][3];

    public OriginSelector() {
        super(new GridLayout(3, 3));
        ButtonGroup group = new ButtonGroup();
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                JRadioButton button = new JRadioButton();
                button.setToolTipText(ROW_NAMES[row] + " " + COLUMN_NAMES[col]);
                buttons[row][col] = button;
                group.add(button);
                add(button);
            }
        }
        // Selects the middle cell by default.
        buttons[1][1].setSelected(true);
    }

    /**
     * @return {x, y}: the fractions of the width and the height, from the lower left corner, at
     * which the chosen origin sits. For example the top right corner gives {1.0, 1.0}.
     */
    public double[] getPositionalScalingFactor() {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                if (buttons[row][col].isSelected()) {
                    // Rows count down from the top but y counts up from the bottom, so the row is
                    // flipped. For example, bottom left (row 2, col 0) gives {0.0, 0.0}.
                    return new double[]{FRACTIONS[col], FRACTIONS[2 - row]};
                }
            }
        }
        // Returns the centre if no button is selected.
        return new double[]{0.5, 0.5};
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passes the same flag to each button, so the choice can't be changed while the panel is
        // disabled.
        for (JRadioButton[] row : buttons) {
            for (JRadioButton button : row) {
                button.setEnabled(enabled);
            }
        }
    }
}
