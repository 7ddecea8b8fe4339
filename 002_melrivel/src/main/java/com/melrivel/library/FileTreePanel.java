/*
 * Shows a FileTreeModel in a scrolling, single-selection JTree with its root hidden, and passes
 * each mouse press on the tree to the registered row-selection listeners. Callers read or remove
 * the selected node through the panel, and nodes are found by ID with a recursive search that
 * starts at the stored root. As a node-modify listener, the panel writes an altered node out and
 * then has the model redraw it.
 */
package com.melrivel.library;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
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

public class FileTreePanel extends JPanel implements FileTreeNodeModifyListener {

	/**
	 * Listeners are kept in a HashSet, so adding the same listener twice registers it once, and
	 * the order of notification is not defined.
	 */
	private Set<FileTreeRowSelectionListener> treeRowSelectionListeners = new HashSet<FileTreeRowSelectionListener>();
	public void addTreeRowSelectionListener(FileTreeRowSelectionListener ftrsl) { treeRowSelectionListeners.add(ftrsl); }

	private Set<FileTreeNodeModifyListener> treeItemModifyListeners = new HashSet<FileTreeNodeModifyListener>();
	public void addTreeItemModifyListener(FileTreeNodeModifyListener ftnml) { treeItemModifyListeners.add(ftnml); }

    private JScrollPane scroller;
    private JTree tree;
    private FileTreeModel model;
    private FileTreeRoot root;
    private TreeDragSource dragSource;

    public FileTreePanel(FileTreeModel treeModel) {
        super(new BorderLayout());
        // save the model
        model = treeModel;
        // The model's root must be a FileTreeRoot, or this cast throws ClassCastException; it is
        // kept as the starting point for ID lookups.
        root = (FileTreeRoot)model.getRoot();
        
        scroller = new JScrollPane();
        tree = new JTree(model);
       
        TreeRenderer renderer = new TreeRenderer();
        tree.setCellRenderer(renderer);

        tree.setRootVisible(false);
        tree.setEditable(false);
        // With single selection, the last selected path is the whole selection, which
        // getSelectedItem and refreshSelectedItem rely on.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        tree.setShowsRootHandles(true);
        
        MouseListener ml = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                OnPressed(e);
            }
        };
        tree.addMouseListener(ml);
        
		dragSource = new TreeDragSource(tree, DnDConstants.ACTION_MOVE);
        
        scroller.setViewportView(tree);
        add(scroller, BorderLayout.CENTER);
    }
    
    public void OnPressed(MouseEvent e) {
        // getPathForLocation returns null when the press falls outside every row, rather than
        // picking the nearest row.
        TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
        FileTreeNode treeNode = null;
        if(selPath != null) {
        	treeNode = (FileTreeNode)selPath.getLastPathComponent();
        	// Pressing a node that has children expands it; nothing here collapses a node.
        	if(!treeNode.isLeaf()) {
        		tree.expandPath(selPath);
        	}
        } else { // deselect if not in the tree
        	tree.setSelectionPath(null);
        }
        // Listeners are called on every press, with null when no row was hit, so they must accept
        // null.
        for(FileTreeRowSelectionListener listener : treeRowSelectionListeners) {
        	listener.OnTreeRowSelected(treeNode);
        }
    }
    
    public List<FileTreeNode> getSelectedItems() {
    	List<FileTreeNode> selectedNodes = new ArrayList<FileTreeNode>();
    	if(tree.getSelectionCount() > 0) {
    		for(TreePath t : tree.getSelectionPaths()) {
    			selectedNodes.add( ((FileTreeNode)t.getLastPathComponent()) );
    		}
    	}
    	return selectedNodes;
    }
    
    public FileTreeNode getSelectedItem() {
    	if(tree.getSelectionCount() > 0) {
    		return (FileTreeNode)tree.getLastSelectedPathComponent();
    	} else {
    		return null;
    	}
    }
    
    public void refreshSelectedItem() {
    	if(tree.getSelectionCount() > 0) {
    		model.nodeChanged((FileTreeNode)tree.getLastSelectedPathComponent());
    	}
    }
    
    public void refreshItem(FileTreeNode ti) {
    	if(ti != null) {
    		// The node is looked up again by ID, so the instance that actually sits in the tree is
    		// the one refreshed.
    		model.nodeChanged(findItemByID(ti.getId()));
    	}
    }
    
    public FileTreeNode removeSelected() {
        FileTreeNode node = null;
        TreePath path = tree.getSelectionPath();
        if(path != null) {
            node = (FileTreeNode)(FileTreeNode)path.getLastPathComponent();
            // The root is never removed, but it is still returned as the selected node.
            if ( !(node instanceof FileTreeRoot) ) {
                model.removeNodeFromParent(node);
            }
        } else {
        	return null;
        }
        return node;
    }

    public FileTreeNode findItemByID(String ID) {
    	return findItemByID(root, ID);
	}
    
    /**
     * Searches one level at a time: all direct children are compared first, from the last index to
     * the first, and only then is each child's subtree searched, again starting from the last
     * child. parentNode itself is never compared. Example: if root has children A and B, and both
     * B and a child of A carry ID "x", B is returned because it is one level higher.
     */
    public FileTreeNode findItemByID(FileTreeNode parentNode, String ID) {
        int idx = parentNode.getChildCount();
        while(--idx >= 0) {
            FileTreeNode node = (FileTreeNode)parentNode.getChildAt(idx);
            if (node.getId().equals( ID )) {
                return node;
            }
        }

        idx = parentNode.getChildCount();
        while(--idx >= 0) {
            FileTreeNode node = (FileTreeNode)parentNode.getChildAt(idx);
            FileTreeNode cNode = findItemByID(node,ID);
            if (cNode != null) {
                return cNode;
            }
        }

        return null;
    }
      
	@Override
	public void OnTreeItemModified(FileTreeNode modifiedItem) {
		// write it out first if altered
		modifiedItem.WriteItemIfAltered();
		// then update its display in the tree
		model.nodeChanged(findItemByID(modifiedItem.getId()));
	}
	
}
