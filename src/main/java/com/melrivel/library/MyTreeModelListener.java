/*
 * Turns Swing tree-model events from a FileTreeModel into nodeChanged calls back on that model and
 * into onTreeItemModified callbacks to a shared set of listeners.
 */
package com.melrivel.library;

import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

// handle the treeModelEvents
class MyTreeModelListener implements TreeModelListener {
    
    private FileTreeModel model;
    private Set<FileTreeNodeModifyListener> treeItemModifyListeners;
    
    public MyTreeModelListener(FileTreeModel model, Set<FileTreeNodeModifyListener> moveListeners) {
        super();
        this.model = model;
        // Keeps the caller's set itself, so listeners it adds or removes later are seen here too.
        treeItemModifyListeners = moveListeners;
    }
    
    @Override
    public void treeNodesChanged(TreeModelEvent tme) {
        FileTreeNode node;
        node = (FileTreeNode) tme.getTreePath().getLastPathComponent();
        try {
            // if one child was changed, then record that change
            int index = tme.getChildIndices()[0];
            // Only the first changed index is used; when the event has no child indices, indexing
            // null throws and node stays the path's last node.
            node = (FileTreeNode) node.getChildAt(index);
        } catch (NullPointerException exc) {
            // if the exception was thrown, then assume you want to record
            //  the entire node
        }
        model.nodeChanged(node);
    }          
    
    @Override
    public void treeNodesInserted(TreeModelEvent tme) {
        FileTreeNode cNode, pNode;
        pNode = (FileTreeNode) tme.getTreePath().getLastPathComponent();
        // Every child is reported, not just inserted ones: a category holding five children after
        // an insert yields five callbacks per listener.
        for (int iChild=0; iChild<pNode.getChildCount(); iChild++)
        {
            cNode = (FileTreeNode)pNode.getChildAt(iChild);
            for (FileTreeNodeModifyListener listener : treeItemModifyListeners) {
                listener.onTreeItemModified(cNode);
            }
        }
        if (!pNode.isRoot()) {
            model.nodeChanged(pNode);
        }

    }        
    
    @Override
    public void treeNodesRemoved(TreeModelEvent tme) {
        FileTreeNode cNode;
        // For removals the path ends at the removed nodes' former parent, which is marked changed
        // unless it is the root.
        cNode = (FileTreeNode) tme.getTreePath().getLastPathComponent();
        if (!cNode.isRoot()) {
            model.nodeChanged(cNode);
        }
    }        
    
    @Override
    public void treeStructureChanged(TreeModelEvent tme) {
    }
}
