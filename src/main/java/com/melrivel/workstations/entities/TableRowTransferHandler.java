/*
 * Reorders the rows of one JTable by drag and drop. createTransferable packs the selected row
 * index as text. canImport accepts only text dropped back onto the same table. importData turns
 * the drop location into a target index, reads the source index back from the text, and asks the
 * model to move the row.
 */
package com.melrivel.workstations.entities;

import com.melrivel.logger.Logger;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Lets a row of a table be dragged and dropped between its other rows. The move itself is done by
 * the table's ReorderableTableModel.
 */
public class TableRowTransferHandler extends TransferHandler {

    private final JTable table;

    public TableRowTransferHandler(JTable table) {
        this.table = table;
    }

    @Override
    protected Transferable createTransferable(JComponent c) {
        // the dragged row travels as its index
        return new StringSelection(Integer.toString(table.getSelectedRow()));
    }

    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
        // Pastes, and drops coming from other components, are refused, since a row index only
        // means something in this table.
        return support.getComponent() == table && support.isDrop()
                && support.isDataFlavorSupported(DataFlavor.stringFlavor);
    }

    @Override
    public int getSourceActions(JComponent c) {
        return TransferHandler.MOVE;
    }

    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        if (!canImport(support)) {
            return false;
        }
        int toIndex = ((JTable.DropLocation) support.getDropLocation()).getRow();
        int max = table.getModel().getRowCount();
        // A drop row outside 0 to rowCount is turned into an append; for example, with 5 rows a
        // drop row of -1 becomes 5.
        if (toIndex < 0 || toIndex > max) {
            toIndex = max;
        }
        try {
            int fromIndex = Integer.parseInt((String) support.getTransferable().getTransferData(DataFlavor.stringFlavor));
            // A source index of -1 comes from dragging with no row selected, and dropping a row on
            // its own index moves nothing; both cases end in false.
            if (fromIndex != -1 && fromIndex != toIndex) {
                ((ReorderableTableModel) table.getModel()).reorder(fromIndex, toIndex);
                return true;
            }
        } catch (Exception e) {
            Logger.getInstance().addEntry("debug", "Could not move the table row: " + e.getMessage());
        }
        return false;
    }
}
