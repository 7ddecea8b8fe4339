/*
 * A Comparator for FileTreeNode. Integer.compare on the loading priorities avoids the overflow
 * that subtracting them could cause, and only nodes with equal priorities reach the nodes' own
 * compareTo.
 */
package com.melrivel.library;

import java.util.Comparator;

/**
 * Orders library nodes for display: by loading priority, lowest first, then by name.
 */
public class FileTreeNodeSorter implements Comparator<FileTreeNode> {

    @Override
    public int compare(FileTreeNode a, FileTreeNode b) {
        int byPriority = Integer.compare(a.getLoadingPriority(), b.getLoadingPriority());
        if (byPriority != 0) {
            return byPriority;
        }
        return a.compareTo(b);
    }
}
