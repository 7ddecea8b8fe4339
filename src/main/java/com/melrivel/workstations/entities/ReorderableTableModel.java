/*
 * Contract for a table model whose rows can be moved from one index to another.
 */
package com.melrivel.workstations.entities;

public interface ReorderableTableModel {
    public void reorder(int from, int to);
}
