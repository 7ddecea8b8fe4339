/*
 * Shows a LibraryTreeModel in a scrollable JTree with single selection, a hidden root and the
 * root's children expanded at start. Mouse presses expand folders and hand the pressed node to
 * each row-selection listener, or null when the press misses every row. Delete or Backspace
 * removes the selected node through the model. The selection can be read or set by searching the
 * tree, and item changes are fired through the same model so the tree repaints them.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class LibraryTreePanel extends JPanel implements FileTreeNodeModifyListener {

    // Listeners
    private final transient Set<FileTreeRowSelectionListener> treeRowSelectionListeners = new HashSet<FileTreeRowSelectionListener>();
    private final transient Set<FileTreeNodeModifyListener> treeItemModifyListeners = new HashSet<FileTreeNodeModifyListener>();

    // members
    private final transient JTree tree;
    /**
     * Shared with the JTree; every edit and change event from this panel goes through it so the
     * tree sees it.
     */
    private final transient LibraryTreeModel model;
    private final transient LibraryItem root;
    private final transient FileTreeDragSource dragSource;

    // Listener add-functions
    public void addTreeRowSelectionListener(FileTreeRowSelectionListener listener) {
        treeRowSelectionListeners.add(listener);
    }

    public void addTreeItemModifyListener(FileTreeNodeModifyListener listener) {
        treeItemModifyListeners.add(listener);
    }

    public LibraryTreePanel(LibraryTreeModel treeModel) {
        super(new BorderLayout());
        model = treeModel;
        root = model.getRoot();
        JScrollPane scroller = new JScrollPane();

        tree = new JTree(model);
        FileTreeRenderer renderer = new FileTreeRenderer();
        tree.setCellRenderer(renderer);
        tree.setRootVisible(false);
        tree.setEditable(false);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        // This has to run after the JTree exists, because expansion acts on the tree.
        model.expandBaseDirs(tree);

        MouseListener ml = new MouseAdapter() {

            @Override
            public void mousePressed(MouseEvent e) {
                onPressed(e);
            }
        };
        tree.addMouseListener(ml);

        KeyListener kl = new KeyListener() {

            @Override
            public void keyPressed(KeyEvent e) {
                onKeyPressed(e);
            }

            @Override
            public void keyReleased(KeyEvent e) {
                onKeyReleased(e);
            }

            @Override
            public void keyTyped(KeyEvent e) {
                onKeyTyped(e);
            }
        };
        tree.addKeyListener(kl);

        // Lets rows be dragged out of the tree as move operations.
        dragSource = new FileTreeDragSource(tree, DnDConstants.ACTION_MOVE);

        //put tree in scroller and add it to the panel
        scroller.setViewportView(tree);
        this.add(scroller, BorderLayout.CENTER);
    }

    /**
     * Returns the removed node. It returns null when nothing is selected, or when the node is
     * verified or sits outside the personal library, judged by its top-level category name
     * ignoring case. The node is detached from its parent first, then from the root's personal
     * category. A failed cast is logged and not rethrown.
     */
    public FileTreeNode removeSelected() {

        FileTreeNode node = null;
        TreePath path = tree.getSelectionPath();

        if (path != null) {
            try {
                node = (FileTreeNode) path.getLastPathComponent();
                if (!node.isVerified() && node.getTopLevelParentCategory().getName().equalsIgnoreCase("personal library")) {
                    model.removeNodeFromParent((LibraryItem) node);
                    model.removeNodeFromTree((LibraryItem) node);
                } else {
                    Logger.getInstance().addEntry("minor", "tried to remove illegal category: " + node);
                    node = null;
                }
            } catch (ClassCastException ex) {
                Logger.getInstance().addEntry("error", "Class Mismatch");
            }
        }

        return node;
    }


    /**
     * A press off any row clears the selection. Listeners are still called, with null, so they can
     * follow the cleared row.
     */
    public void onPressed(MouseEvent e) {
        TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
        FileTreeNode treeNode = null;
        if (selPath != null) {
            treeNode = (FileTreeNode) selPath.getLastPathComponent();
            if (!treeNode.isLeaf()) {
                tree.expandPath(selPath);
            }
        } else {
            tree.setSelectionPath(null);
        }
        for (FileTreeRowSelectionListener listener : treeRowSelectionListeners) {
            listener.onTreeRowSelected(treeNode);
        }
    }

    public void onKeyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
            removeSelected();
        }
    }

    public void onKeyReleased(KeyEvent e) {
    }

    public void onKeyTyped(KeyEvent e) {
    }

    /**
     * getSelectionPaths is read only when something is selected, because otherwise it returns
     * null. With single selection the list holds at most one node.
     */
    public List<FileTreeNode> getSelectedItems() {
        List<FileTreeNode> selectedNodes = new ArrayList<FileTreeNode>();

        if (tree.getSelectionCount() > 0) {
            for (TreePath t : tree.getSelectionPaths()) {
                selectedNodes.add((FileTreeNode) t.getLastPathComponent());
            }
        }

        return selectedNodes;
    }

    public LibraryItem getSelectedItem() {
        if (tree.getSelectionCount() > 0) {
            return (LibraryItem)tree.getLastSelectedPathComponent();
        } else {
            return null;
        }
    }

    /**
     * Selects the first node equal to the given one in a depth-first walk from the root; a node
     * not in the tree leaves the selection unchanged.
     */
    public void setSelectedItem(FileTreeNode node) {
        if (node != null) {
            TreePath path = findPath(new TreePath(model.getRoot()), node);
            if (path != null) {
                tree.setSelectionPath(path);
            }
        }
    }

    /**
     * Pre-order search that may visit every node. For root → A → B with target B, it tests root,
     * then [root, A], then returns [root, A, B].
     */
    private TreePath findPath(TreePath parent, Object target) {
        Object last = parent.getLastPathComponent();
        if (target.equals(last)) {
            return parent;
        }
        for (int i = 0; i < model.getChildCount(last); i++) {
            TreePath found = findPath(parent.pathByAddingChild(model.getChild(last, i)), target);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void refreshSelectedItem() {
        if (tree.getSelectionCount() > 0) {
            model.fireTreeNodeChanged((LibraryItem)tree.getLastSelectedPathComponent());
        }
    }

    /**
     * Looks the node up again by its library item's id, so the event names the node that is
     * currently in the tree.
     */
    public void refreshItem(LibraryItem fileTreeNode) {
        if (fileTreeNode != null) {
            model.fireTreeNodeChanged(findItemByID(fileTreeNode.getLibraryItem().getId()));
        }
    }

    public LibraryItem findItemByID(String ID) {
        return root.findChildByID(ID);
    }

    /**
     * Writes the underlying item first, then has the model report the change for repainting.
     */
    public void onTreeItemModified(LibraryItem modifiedItem) {
        modifiedItem.getLibraryItem().writeItemIfAltered();
        model.fireTreeNodeChanged(modifiedItem);
    }

    @Override
    public void onTreeItemModified(FileTreeNode modifiedItem) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
