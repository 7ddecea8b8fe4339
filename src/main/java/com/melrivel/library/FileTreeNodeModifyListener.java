/*
 * Lets code be told when a tree node's fields are edited.
 */
package com.melrivel.library;

public interface FileTreeNodeModifyListener {

    public void onTreeItemModified(FileTreeNode item);
}
