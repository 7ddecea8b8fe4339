/*
 * Reuses one text area for every cell: each call restyles it from the table and the selection,
 * sets its text and size, and returns itself.
 */
package com.melrivel.utils.gui;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a table cell's text over several lines, wrapped at word breaks to the column width.
 */
public class MultilineTableCellRenderer extends JTextArea implements TableCellRenderer {

	public MultilineTableCellRenderer() {
		setLineWrap(true);
		setWrapStyleWord(true);
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		setFont(table.getFont());
		setBorder(hasFocus ? UIManager.getBorder("Table.focusCellHighlightBorder") : null);
		setText(value == null ? "" : value.toString());
		// Sizing to the column width before returning lets the area wrap lines at that width; the
		// row height is not changed here.
		setSize(table.getColumnModel().getColumn(column).getWidth(), table.getRowHeight(row));
		return this;
	}
}
