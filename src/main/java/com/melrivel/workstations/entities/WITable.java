/*
 * Shows a part's work instructions as a Swing table and drives a WorkInstructionPanelViewer:
 * selecting a column-0 cell by mouse or key tells the viewer which entry index to display. In
 * remote-display mode the table gets custom renderers and a bold 20-point font, and all of its
 * mouse listeners are removed. In that mode the status column is changed by key release on column
 * 1 or by the complete/skip button methods, and each change can notify the remote-display-done
 * listeners. Row heights and column widths are measured from the rendered cells after construction
 * and after every updateInstructions call.
 */
package com.melrivel.workstations.entities;

import com.melrivel.config.Config;
import com.melrivel.logger.Logger;
import com.melrivel.things.thing2d.utils.TextUtils;
import com.melrivel.userusage.UserUsageEventHandler;
import com.melrivel.utils.Constants;
import com.melrivel.utils.gui.MultilineTableCellRenderer;
import com.melrivel.workstations.AWIComponent.RemoteDisplayDoneListener;
import com.melrivel.workstations.ControllerInstruction;
import com.melrivel.workstations.PartWorkInstruction;
import com.melrivel.workstations.WorkInstruction;
import com.melrivel.workstations.instructions.AbstractWITableModel;
import com.melrivel.workstations.instructions.WorkInstructionPanelViewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class WITable extends JTable {

    /**
     * Supplies the current part instruction whose entries the row indexes point into, and receives
     * the index to display.
     */
    private final WorkInstructionPanelViewer viewer;
    /**
     * Notified once the completed-instruction count reaches the row count;
     * addRemoteDisplayDoneListener skips null and duplicate entries.
     */
    private final List<RemoteDisplayDoneListener> remoteDisplayDoneListeners;

    public WITable(WorkInstructionPanelViewer viewer, AbstractWITableModel model) {
        super(model);
        this.viewer = viewer;

        // show a black grid
        this.setShowGrid(true);
        this.setGridColor(Color.BLACK);

        // set the default table size
        this.setPreferredScrollableViewportSize(new Dimension((int) Math.floor(Constants.FullScreenSize.width / 5), Constants.FullScreenSize.height));
        this.setFillsViewportHeight(true);

        //allow selection of an instruction group
        this.setRowSelectionAllowed(true);

        // Cell selection lets the selected column decide the action: column 0 changes the display
        // and column 1 toggles status.
        this.setCellSelectionEnabled(true);

        this.setDragEnabled(true);
        this.setDropMode(DropMode.INSERT_ROWS);
        this.setTransferHandler(new TableRowTransferHandler(this));

        // Key handling runs in both modes, because only mouse listeners are removed for remote
        // display.
        addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent e) {
                onKeyReleased();
            }
        });

        if (!Config.Instance().isForWIRemoteDisplay()) {

            addMouseListener(new MouseAdapter() {

                @Override
                public void mouseReleased(MouseEvent evt) {
                    onMouseReleased();
                }
            });
            addMouseListener(new UserUsageEventHandler());
        }

        if (Config.Instance().isForWIRemoteDisplay()) {
            setupRenderersAndEditors();

            // Resize the font, make it bold, size 20
            setFont(new Font(getFont().getFamily(), Font.BOLD, 20));

            // This also removes the listeners installed by the table's UI delegate, so clicks no
            // longer change the selection in remote mode.
            MouseListener[] listeners = getMouseListeners();
            for (MouseListener l : listeners) {
                this.removeMouseListener(l);
            }
        }

        // Sizing runs after the font change so the measurements use the final font.
        resizeTableCells();
        remoteDisplayDoneListeners = new ArrayList<>();
        this.setDefaultEditor(Object.class, null);

    }

    /**
     * The finally block restores the default cursor even if an update throws. onStatusChange does
     * nothing outside remote mode, so only the display changes here.
     */
    private void onMouseReleased() {
        if (!Config.Instance().isForWIRemoteDisplay()) {
            try {
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                onInstructionChange();
                onStatusChange();
            } finally {
                this.setCursor(Cursor.getDefaultCursor());
            }
        }
    }

    /**
     * In remote mode this is the only input handler left on the table, and it can both move the
     * display and toggle status.
     */
    private void onKeyReleased() {
        try {
            this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            onInstructionChange();
            onStatusChange();
        } finally {
            this.setCursor(Cursor.getDefaultCursor());
        }
    }

    /**
     * This assumes at least two columns. If StatusRenderer throws an IOException, the error is
     * logged, column 0 keeps its multiline renderer and column 1 keeps the default one.
     */
    private void setupRenderersAndEditors() {
        try {
            this.getColumn(this.getColumnName(0)).setCellRenderer(new MultilineTableCellRenderer());
            this.getColumn(this.getColumnName(1)).setCellRenderer(new StatusRenderer());
        } catch (IOException ex) {
            Logger.getInstance().addEntry("debug", "Failed to setup Table Renderer.");
            Logger.getInstance().addEntry("debug", ex.getMessage());
        }
    }

    /**
     * Each column is at least its header text width plus 10 pixels. Each row is at least the line
     * height plus 5. Height carries from row to row within a column, so a row is never shorter
     * than an earlier row of that column. Column 0 sets the row heights, and later columns only
     * raise them, so each row fits its tallest cell.
     */
    public void resizeTableCells() {
        // Fix the widths
        for (int column = 0; column < this.getColumnCount(); column++) {
            int width = 0;
            // The starting width fits the header text plus 10 pixels of padding.
            if (column == 0) {
                width = (int) TextUtils.getLineWidth(this.getFont(), "Station") + 10;
            } else {
                width = (int) TextUtils.getLineWidth(this.getFont(), "STATUS") + 10;
            }
            int height = (int) TextUtils.getLineHeight(this.getFont(), "Status") + 5;
            for (int row = 0; row < this.getRowCount(); row++) {
                TableCellRenderer renderer = this.getCellRenderer(row, column);
                Component comp = this.prepareRenderer(renderer, row, column);
                // Each cell adds one pixel to its rendered preferred size. If column 0 has cells
                // 20, 40 and 30 high, the carried heights become 21, 41 and 41.
                width = Math.max(comp.getPreferredSize().width + 1, width);
                height = Math.max(comp.getPreferredSize().height + 1, height);
                // Column 0 overwrites any height left from an earlier sizing, and later columns
                // can only keep it or raise it.
                this.setRowHeight(row, column == 0 ? height : Math.max(height, this.getRowHeight(row)));
            }
            columnModel.getColumn(column).setPreferredWidth(width);
            // Capping the status column leaves any extra viewport width to the station column.
            if (column == 1) {
                columnModel.getColumn(column).setMaxWidth(width);
            }
        }
    }

    /**
     * change the display (selected row)
     */
    public void onInstructionChange() {
        // A value of -1 means no row is selected, and selections in the status column leave the
        // display unchanged.
        if (this.getSelectedRow() != -1 && this.getSelectedColumn() == 0) {
            this.viewer.setDisplayIndex(this.getSelectedRow());
        }
    }

    /**
     * Fire any remote display done listener when the assembly operations are
     * completed
     */
    private void checkFireRemoteDisplayDoneListeners() {

        // Completion is reported only in remote-display mode.
        if (Config.Instance().isForWIRemoteDisplay() && isCurrentPartInstructionComplete()) {
            fireRemoteDisplayDoneListeners();
        }
    }

    /**
     * Only ControllerInstruction entries can count; entries of any other type are skipped.
     */
    public int getNumOfCompletedInstructionForCurrentPart() {
        int completedInstruction = 0;
        for (WorkInstruction workInstruction : this.viewer.getCurrentPartInstruction().getEntries()) {
            if (workInstruction instanceof ControllerInstruction) {
                if (((ControllerInstruction) workInstruction).isTaskCompleted()) {
                    completedInstruction++;
                }
            }
        }
        return completedInstruction;
    }

    public boolean isCurrentPartInstructionComplete() {
        // With 3 rows and 3 completed entries this returns true, and an empty table with none
        // completed also returns true.
        return this.getRowCount() == getNumOfCompletedInstructionForCurrentPart();
    }

    private void onStatusChange() {
        if (Config.Instance().isForWIRemoteDisplay()) {
            if (this.getSelectedColumn() == 1 && this.getSelectedRow() != -1) {
                // The selected row is used directly as an index into the current part's entries,
                // so the rows must stay in the same order as those entries.
                WorkInstruction instruction = this.viewer.getCurrentPartInstruction().get(this.getSelectedRow());
                if (instruction instanceof ControllerInstruction) {
                    ((ControllerInstruction) instruction).changeTaskCompleted();
                    checkFireRemoteDisplayDoneListeners();
                }
            }
        }
    }

    /**
     * The button text picks the action: "Complete" marks the displayed instruction done and may
     * fire the listeners, while any other text clears the flag without firing. Column 1 of the
     * selected row is updated to match.
     */
    public void onChangeStatusPressed(JButton changeStatusButton) {
        int selectedRow = this.getSelectedRow();
        if (changeStatusButton.getText().equals("Complete")) {
            ((ControllerInstruction) this.viewer.getDisplayedInstruction()).setTaskCompleted(true);
            this.setValueAt(true, selectedRow, 1);
            checkFireRemoteDisplayDoneListeners();
        } else {
            ((ControllerInstruction) this.viewer.getDisplayedInstruction()).setTaskCompleted(false);
            this.setValueAt(false, selectedRow, 1);
        }
        // Both branches then move on to the next row.
        changeSelectedRowToNext();
    }

    public void onSkipPressed() {
        changeSelectedRowToNext();
    }

    private void changeSelectedRowToNext() {
        int selectedRow = this.getSelectedRow();
        // The index wraps to 0 after the last entry: with 4 entries and row 3 selected, (3 + 1) %
        // 4 = 0. With no selection (-1) it also moves to row 0.
        int nextRow = (selectedRow + 1) % this.viewer.getCurrentPartInstruction().getEntries().size();
        this.setRowSelectionInterval(nextRow, nextRow);
        this.viewer.setDisplayIndex(nextRow);
    }

    public JScrollPane makeScrollPane() {
        // Horizontal scrolling is off, so the columns must fit the width set in the constructor.
        JScrollPane scrollPane = new JScrollPane(this);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setPreferredSize(this.getPreferredScrollableViewportSize());
        scrollPane.setVisible(true);

        return scrollPane;
    }

    public void updateInstructions(PartWorkInstruction instructions) {
        AbstractWITableModel tableModel = (AbstractWITableModel) this.getModel();

        tableModel.setInstructions(instructions);

        // Selecting cell (0, 0) before onInstructionChange makes the viewer show the first entry.
        // Sizing then fits the new rows.
        this.changeSelection(0, 0, false, false);
        this.requestFocus();

        onInstructionChange();
        resizeTableCells();
    }

    public WorkInstructionPanelViewer getViewer() {
        return this.viewer;
    }

    private void fireRemoteDisplayDoneListeners() {
        // Listeners run in the order they were added, on the calling thread.
        for (RemoteDisplayDoneListener listener : remoteDisplayDoneListeners) {
            listener.onRemoteDisplayDone();
        }
    }

    public void addRemoteDisplayDoneListener(RemoteDisplayDoneListener displayDoneListener) {
        if (null != displayDoneListener) {
            if (!remoteDisplayDoneListeners.contains(displayDoneListener)) {
                remoteDisplayDoneListeners.add(displayDoneListener);
            }
        }
    }
}
