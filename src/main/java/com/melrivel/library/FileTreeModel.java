package com.melrivel.library;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * Built with asksAllowsChildren true, so items show as leaves through getAllowsChildren returning
 * false.
 */
public class FileTreeModel extends DefaultTreeModel {

    FileTreeRoot root;

    /**
     * constructor for FileTreeModel.
     *
     * @param root root of this model
     */
    public FileTreeModel(FileTreeRoot root) {
        super(root, true);
        this.root = root;
    }

    public FileTreeRoot getRootCategory() {
        return root;
    }

    @Override
    public FileTreeRoot getRoot() {
        return root;
    }

    /**
     * This function removes oldItem from it's parent category. It makes sure
     * all the windows are fully updated. It will also delete the oldItem from
     * disk.
     *
     * @param oldNode is the TreeItem or TreeCategory to remove
     */
    public void removeNodeFromParent(FileTreeNode oldNode) {
        if (oldNode != null) {
            FileTreeCategory parent = oldNode.getParentCategory();
            // The index must be taken before removal, since afterwards getIndex no longer finds
            // the node and nodesWereRemoved needs the old position.
            int position = parent.getIndex(oldNode);
            //have parent remove oldNode
            oldNode.removeFromParent(true);
            //make sure that all windows update
            nodesWereRemoved(parent, new int[]{position}, new Object[]{oldNode});
        }
    }

    public void removeNodeFromOldParent(FileTreeNode oldNode, FileTreeCategory oldParent) {
        if (oldNode != null) {
            int position = oldParent.getIndex(oldNode);
            //have parent remove oldNode
            oldNode.removeFromOldParent(oldParent);
            //make sure that all windows update
            nodesWereRemoved(oldParent, new int[]{position}, new Object[]{oldNode});
        }
    }

    /**
     * insert the node into the parent at index position; if parent is
     * null or the root, insert at the end of the personal category; if position<0 or >parent's child count insert at end of
     * parent
     *
     * @param node the TreeItem or Category to move
     * @param parent the new parent of node; may be null
     * @param position the index of node
     */
    public void insertNodeInto(FileTreeNode node, TreeNode parent, int position) {
        //do not add nulls
        if (node != null) {
            //the root holds no items itself, so null or the root means the personal category
            if (parent == null || parent instanceof FileTreeRoot) {
                // The node always goes at the end.
                parent = root.getPersonalCategory();
                position = -1;
            }
            //if parent is TreeItem, set it's parent to the TreeItem's parent
            if (parent instanceof FileTreeItem) {
                // Dropping onto an item inserts into that item's category at the item's index, so
                // before it. The index is read before parent is reassigned.
                FileTreeCategory itemCategory = ((FileTreeItem) parent).getParentCategory();
                position = itemCategory.getIndex(parent);
                parent = itemCategory;
            }
            //add at end if position is out of range.
            if (position < 0 || position > parent.getChildCount()) {
                // For example, with 3 children a position of 7 or -1 becomes 3, which appends.
                position = parent.getChildCount();
            }
            //insert node
            if (parent instanceof FileTreeCategory) {
                ((FileTreeCategory) parent).insert(node, position);
                // setParent marks the node altered when the parent changes, so the write on the
                // next line picks that up.
                node.setParent((FileTreeCategory) parent);
                // This must run after setParent so the file path is built from the new category.
                node.writeItemIfAltered();//write this file if altered, since it's name and place have been set
                nodesWereInserted(parent, new int[]{position});
            }
        }
    }

    public void addItemToRoot(FileTreeNode node) {
        this.insertNodeInto(node, root, -1);
    }

    /**
     * finds a node in this model with the given part number
     *
     * @param partnumber the part number to look for
     * @return the matching node, or null
     */
    public FileTreeNode getItemByPartnumber(String partnumber) {
        // Returns null when root is null.
        if (root != null) {
            return root.findChildByPartnumber(partnumber);
        }
        return null;
    }

    public FileTreeNode getItemByID(String id) {
        if (root != null) {
            return root.findChildByID(id);
        }
        return null;
    }

    public FileTreeNode getItemByName(String name) {
        if (root != null) {
            return root.findChildByName(name);
        }
        return null;
    }

    public void addItemToPersonalLibrary(FileTreeNode node) {
        this.insertNodeInto(node, root.getPersonalCategory(), -1);
    }

    /**
     * Expands the categories directly under the root.
     */
    public void expandBaseDirs(JTree tree) {
        for (int i = 0; i < root.getChildCount(); i++) {
            tree.expandPath(new TreePath(new Object[]{root, root.getChildAt(i)}));
        }
    }

    public void fireTreeNodeChanged(FileTreeNode changedNode) {
        nodeChanged(changedNode);
    }

}
