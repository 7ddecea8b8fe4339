package com.ronnev.SQLItem;

import javax.swing.tree.TreePath;

/**
 * Stand-in for the SQLItem helper library (not served): only the row selection listener of its
 * tree is used.
 */
public class TreeList {
    public interface TreeRowSelectionListener {
        public void OnTreeRowSelected(int selRow, TreePath selPath);
    }
}
