/*
 * Carries a TreePath through AWT data transfer under a single flavor, so a drag inside the tree
 * can hand over the node that moved. Asking for any other flavor throws UnsupportedFlavorException
 * instead of returning something.
 */
package com.melrivel.library;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.tree.TreePath;

/**
 * The path of a library tree node being dragged within the tree.
 */
public class TransferableTreeNode implements Transferable {
    /**
     * A single shared static instance, so the drag source and the drop target check against the
     * same flavor object in isDataFlavorSupported.
     */
    public static final DataFlavor TREE_PATH_FLAVOR = new DataFlavor(TreePath.class, "Tree Path");

    private final TreePath path;

    public TransferableTreeNode(TreePath path) {
        this.path = path;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{TREE_PATH_FLAVOR};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return TREE_PATH_FLAVOR.equals(flavor);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        // A null flavor also lands here, because equals returns false for it.
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        return path;
    }
}
