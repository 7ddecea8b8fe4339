/*
 * Adapts a tree of LibraryItem nodes to Swing's TreeModel and keeps registered listeners, such as
 * a JTree, in step with the insertions, removals and changes it makes. Insertions settle a target
 * category and position, edit the nodes, then fire an event. Removals read the child's index
 * first, detach the child, then fire with that saved index. Missing or unusable targets fall back
 * to the personal category obtained from PartsManager.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class LibraryTreeModel implements TreeModel, FileTreeNodeModifyListener {

    /**
     * Every event path is computed from this node through getTreePath, so setRoot changes the
     * paths of later events.
     */
    LibraryItem root;
    /**
     * Kept free of duplicates by addTreeModelListener; each fire method walks it in order.
     */
    ArrayList<TreeModelListener> treeModelListeners = new ArrayList<TreeModelListener>();

    public LibraryTreeModel(LibraryItem root) {
        this.root = root;
    }

    /**
     * Returns true whenever newNode is non-null. A null parent category, or one with no directory,
     * sends the node to the end of the personal category. An index outside 0..childCount is
     * clamped to the end: index 9 with 4 children becomes 4.
     */
    public boolean addNodeToCategory(FileTreeNode newNode, FileTreeCategory parentCategory, int index) {
        boolean nodeAdded = false;
        if (newNode != null) {
            if (parentCategory == null || parentCategory.directory == null) {
                PartsManager pm = PartsManager.Instance();
                parentCategory = pm.getTreeRoot().getPersonalCategory();
                index = parentCategory.getChildCount();
            }
            if (index < 0 || index > parentCategory.getChildCount()) {
                index = parentCategory.getChildCount();
            }
            //rename the node if a file with the same name already exists
            File[] files = parentCategory.getDirectory().listFiles();
            for (int i = 0; i < files.length; i++){
                File file = files[i];
                String fileName = file.getName();
                // Only the text before the last dot is compared, ignoring case, so "Bolt.part"
                // clashes with "bolt" and "bolt.v2.part" is compared as "bolt.v2".
                if (fileName.contains(".")){
                    fileName = fileName.substring(0, fileName.lastIndexOf('.'));
                }
                // Each match prepends "Copy of" once and starts the comparison over, until the new
                // name matches no file, whatever order listFiles returns.
                // The name is set without setName, whose rename on disk would move the other
                // item's file: the new node has none yet.
                if (fileName.equalsIgnoreCase(newNode.getName())){
                    fileName = "Copy of " + fileName;
                    newNode.name = fileName;
                    i = -1;
                }
            }

            // The wrapper, not newNode, is inserted and reported; newNode is written only after
            // insertion.
            LibraryItem newItem = new LibraryItem(newNode);

            insertNodeInto(newItem, parentCategory, index);
            newNode.writeItemIfAltered();
            nodeAdded = true;
        }

        return nodeAdded;
    }

    /**
     * A null parent means the end of the personal category. An item parent means that item's
     * category at the item's own index, so the new node lands just before it and pushes it down
     * one place. The tree root also means the end of the personal category. Any other target is
     * logged and the node is dropped.
     */
    public void insertNodeInto(FileTreeNode node, TreeNode parent, int position) {
        //the object should be added to the personal category

        if (node != null) {
            if (parent == null) {
                PartsManager pm = PartsManager.Instance();
                FileTreeCategory parentCategory = pm.getTreeRoot().getPersonalCategory();
                parent = parentCategory;
                position = -1;
            }

            if (parent instanceof FileTreeItem) {
                FileTreeItem parentItem = (FileTreeItem) parent;
                position = parentItem.getParentCategory().getIndex(parent);
                parent = parentItem.getParentCategory();
            }

            if (position < 0 || position > parent.getChildCount()) {
                position = parent.getChildCount();
            }
            // This is checked after clamping, so the position computed above is replaced by the
            // personal category's end.
            if (parent instanceof FileTreeRoot) {
                PartsManager pm = PartsManager.Instance();
                FileTreeCategory parentCategory = pm.getTreeRoot().getPersonalCategory();
                parent = parentCategory;
                if (parent != null) {
                    position = parentCategory.getChildCount();
                }
            }
            if (parent instanceof FileTreeCategory) {
                FileTreeCategory parentCategory = (FileTreeCategory) parent;
                // The node must be in the category before fireTreeNodeInserted asks the category
                // for its index.
                parentCategory.insert(node, position);
                node.setParent(parentCategory);
                node.writeItemIfAltered();
                fireTreeNodeInserted(parentCategory, node);
                // The node is also added to the root's personal category, which fires a second
                // insertion; this cast requires node to be a LibraryItem.
                addNodeToTree((LibraryItem) node);
            } else {
                Logger.getInstance().addEntry("debug", "could not find personal category I guess...");
            }
        }
    }

    /**
     * Appends the node and reports the last index as the insertion point: with 6 children after
     * adding, index 5. An ArrayIndexOutOfBoundsException is logged and swallowed, so listeners
     * then get no event.
     */
    public void addNodeToTree(LibraryItem newNode) {
        try {
            if (newNode != null) {
                LibraryItem personalCategory = (LibraryItem)root.getPersonalCategory();
                personalCategory.addItem(newNode);
                int index = personalCategory.getChildCount() - 1;
                fireTreeNodeInserted(personalCategory, newNode, index);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.getInstance().addEntry("debug", "There was an error when trying to add: " + newNode);
        }
    }

    /**
     * The index comes from the parent's current contents, so call this only after the child is in
     * place.
     */
    public void fireTreeNodeInserted(FileTreeNode parentNode, FileTreeNode addedNode) {
        LinkedList<Object> treePathList = root.getTreePath(parentNode);
        TreePath treePath = new TreePath(treePathList.toArray());
        TreeModelEvent e = new TreeModelEvent(this,	treePath,
                new int[]{parentNode.getIndex(addedNode)},
                new Object[]{addedNode});
        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesInserted(e);
        }
    }

    public void fireTreeNodeInserted(FileTreeNode parentNode, FileTreeNode addedNode, int index) {
        LinkedList<Object> treePathList = root.getTreePath(parentNode);
        TreePath treePath = new TreePath(treePathList.toArray());
        TreeModelEvent e = new TreeModelEvent(this,	treePath,
                new int[]{index},
                new Object[]{addedNode});
        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesInserted(e);
        }
    }

    /**
     * Uses the parent's path and the node's present index, so the node must still be attached.
     */
    public void fireTreeNodeChanged(LibraryItem changedNode) {
        LinkedList<Object> treePathList = root.getTreePath((FileTreeNode) changedNode.getParentNode());
        TreeModelEvent e = new TreeModelEvent(this,
                treePathList.toArray(),
                new int[]{changedNode.getParentNode().getIndex(changedNode)},
                new Object[]{changedNode});

        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesChanged(e);
        }
    }

    /**
     * Callers must read the index before detaching the child, because the parent can no longer
     * report it afterwards; each removal method below does so.
     */
    public void fireTreeNodeRemoved(FileTreeNode parentNode, FileTreeNode removedNode, int indexOfRemovedNode) {
        //this notifies jtrees
        LinkedList<Object> treePathList = root.getTreePath(parentNode);
        TreeModelEvent e = new TreeModelEvent(this,
                treePathList.toArray(),
                new int[]{indexOfRemovedNode},
                new Object[]{removedNode});
        for (TreeModelListener listener : treeModelListeners) {
            listener.treeNodesRemoved(e);
        }
    }

    /**
     * The path holds only oldRoot, so listeners reload everything under it instead of applying
     * single changes.
     */
    public void fireTreeStructureChanged(FileTreeRoot oldRoot) {
        TreeModelEvent e = new TreeModelEvent(this, new Object[] {oldRoot});
        for (TreeModelListener tml : treeModelListeners) {
            tml.treeStructureChanged(e);
        }
    }

    /**
     * Expands each direct child of the root, with i - 1 as the child index. The tree must use this
     * model, since the paths are built from its root.
     */
    public void expandBaseDirs(JTree tree) {
        for (int i=1; i <= root.getChildCount(); i++) {
            TreePath treePath = new TreePath(new Object[]{root, root.getChildAt(i - 1)});
            tree.expandPath(treePath);
        }
    }

    public void removeNodeFromParent(LibraryItem oldNode) {
        if (oldNode != null) {
            FileTreeNode parent = (FileTreeNode) oldNode.getParentNode();
            // The index is looked up for the node's underlying library item and saved before the
            // removal.
            int index = parent.getIndex(oldNode.getLibraryItem());
            oldNode.removeFromParent(oldNode, index);
            fireTreeNodeRemoved(parent, oldNode,index);
        }
    }

    /**
     * Takes a moved node out of the category it was dragged from.
     */
    public void removeNodeFromOldParent(FileTreeNode oldNode, FileTreeCategory oldParent) {
        if (oldNode != null) {
            int index = oldParent.getIndex(oldNode);
            oldNode.removeFromOldParent(oldParent);
            fireTreeNodeRemoved(oldParent, oldNode, index);
        }
    }

    /**
     * Undoes the extra entry that addNodeToTree put in the root's personal category.
     */
    public void removeNodeFromTree(LibraryItem oldNode) {
        if (oldNode != null) {
            LibraryItem personalCategory = (LibraryItem)root.getPersonalCategory();
            int index = personalCategory.getIndex(oldNode);
            personalCategory.removeItem(oldNode);
            fireTreeNodeRemoved(personalCategory, oldNode, index);
        }
    }

    public void onTreeItemModified(LibraryItem modifiedItem) {
        fireTreeNodeChanged(modifiedItem);
    }

    @Override
    public LibraryItem getRoot() {
        return root;
    }

    public void setRoot(LibraryItem root) {
        this.root = root;
    }

    /**
     * Returns null for a parent that isn't a LibraryItem, or for an index outside 0..childCount-1;
     * only the second case is logged.
     */
    @Override
    public LibraryItem getChild(Object parent, int index) {
        LibraryItem child = null;
        if (parent instanceof LibraryItem) {
            LibraryItem parentNode = (LibraryItem) parent;
            if (index >= 0 && index < parentNode.getChildCount()) {
                child = (LibraryItem) parentNode.getChildAt(index);
            } else {
                Logger.getInstance().addEntry("minor","got a bad index for getChild");
            }
        }
        return child;
    }

    @Override
    public void valueForPathChanged(TreePath path, Object newValue) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public void removeTreeModelListener(TreeModelListener l) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public int getChildCount(Object parent) {
        int count = 0;
        if (parent instanceof TreeNode) {
            count = ((TreeNode) parent).getChildCount();
        }
        return count;
    }

    /**
     * Only FileTreeItem nodes are leaves, so an empty category still shows as a folder.
     */
    @Override
    public boolean isLeaf(Object node) {
        return node instanceof FileTreeItem;
    }

    /**
     * Returns -1 unless both arguments are LibraryItems, which is the value TreeModel uses for a
     * child it can't find.
     */
    @Override
    public int getIndexOfChild(Object parent, Object child) {
        int index = -1;
        if (parent instanceof LibraryItem && child instanceof LibraryItem) {
            index = ((LibraryItem) parent).getIndex((LibraryItem) child);
        }

        return index;
    }

    /**
     * A listener that is already registered is ignored, so no listener gets the same event twice.
     */
    @Override
    public void addTreeModelListener(TreeModelListener l) {
        if (!treeModelListeners.contains(l)) {
            treeModelListeners.add(l);
        }
    }

    @Override
    public void onTreeItemModified(FileTreeNode modifiedItem) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
