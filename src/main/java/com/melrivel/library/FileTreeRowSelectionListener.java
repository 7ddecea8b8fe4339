/*
 * Callback for presses on file tree rows, given the node that was hit or null.
 */
package com.melrivel.library;

public interface FileTreeRowSelectionListener {
	public void onTreeRowSelected(FileTreeNode selectedNode);
}
