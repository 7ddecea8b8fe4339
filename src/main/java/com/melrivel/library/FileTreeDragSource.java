/*
 * Handles drag-and-drop moves of nodes within one library JTree, acting at once as gesture
 * listener, drag source listener and drop target listener. The constructor registers the gesture
 * recognizer and the drop target on the tree, so creating the object is all the wiring needed. The
 * state shared across callbacks is oldNode and oldParent: dragGestureRecognized sets them, drop
 * and dragDropEnd read them, and dragDropEnd clears them. Model changes go through
 * LibraryTreeModel when the tree has one and otherwise through FileTreeModel.
 */
package com.melrivel.library;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;


/**
 * Lets the tree be both drag source and drop target for its own nodes. A move is done in two
 * steps: drop inserts the node under the new parent, and dragDropEnd removes it from the parent
 * recorded when the drag began.
 */
class FileTreeDragSource implements DragSourceListener, DragGestureListener, DropTargetListener {
    
    /**
     * Used again in dragGestureRecognized to start the drag with this object as its listener.
     */
    private DragSource source;
    private DragGestureRecognizer recognizer;
    /**
     * Set when the gesture starts and cleared when the drag ends; drop reads oldNode, so it only
     * holds a value during a drag started in this tree.
     */
    FileTreeNode oldNode = null;
    /**
     * The parent held before the drag, kept so dragDropEnd can tell whether the drop changed it.
     */
    FileTreeCategory oldParent = null;
    JTree tree;
    DropTarget target;
    
    public FileTreeDragSource(JTree tree, int actions) {
        this.tree = tree;
        source = new DragSource();
        // actions limits which drag actions start a gesture on the tree; this object then gets
        // dragGestureRecognized.
        recognizer = source.createDefaultDragGestureRecognizer(tree, actions, this);
        // Registering the drop target on the same tree lets it accept its own nodes.
        target = new DropTarget(tree, this);
    }
    
    // DragSourceListener events
    @Override
    public void dragDropEnd(DragSourceDropEvent dsde) {
        // Removal happens only after a successful drop that has moved the node to another
        // category, so a failed drag, or a drop the model did not take, leaves the node and its
        // file where they were.
        if (dsde.getDropSuccess() && oldNode.getParentCategory() != oldParent) {
            // move the node
            TreeModel model = tree.getModel();
            // Any model that is not a LibraryTreeModel is cast to FileTreeModel.
            if (model instanceof LibraryTreeModel) {
                ((LibraryTreeModel) model).removeNodeFromOldParent(oldNode, oldParent);
            } else {
                ((FileTreeModel) model).removeNodeFromOldParent(oldNode, oldParent);
            }
        }
        // Cleared on every outcome so the next drag starts with no stale source.
        oldNode = null;
        oldParent = null;
    }
    
    @Override
    public void dragEnter(DragSourceDragEvent dsde) {
        DragSourceContext context = dsde.getDragSourceContext();
        // Shows the move-drop cursor while the pointer is over a possible target.
        context.setCursor(DragSource.DefaultMoveDrop);
    }
    
    @Override
    public void dragExit(DragSourceEvent dse) {
        DragSourceContext context = dse.getDragSourceContext();
        // Shows the no-drop cursor once the pointer leaves a target.
        context.setCursor(DragSource.DefaultMoveNoDrop);
    }
    
    @Override
    public void dragOver(DragSourceDragEvent dsde) {
    }
    
    @Override
    public void dropActionChanged(DragSourceDragEvent dsde) {
    }
    
    // DragGestureListener events
    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
        // The dragged node is the current selection, not the node under the gesture point.
        TreePath path = tree.getSelectionPath();
        
        // Make sure that we haven't selected the root
        if ((path == null) || (path.getPathCount() <= 1)) {
            // don't allow drag on root
            return;
        }
        
        // there is a selected path
        oldNode = (FileTreeNode) path.getLastPathComponent();
        // Recorded before any move; the comparison in dragDropEnd is by reference, so a drop into
        // the same category leaves the parent equal and nothing is removed.
        oldParent = oldNode.getParentCategory();
        
        // begin the drag action
        source.startDrag(dge, DragSource.DefaultMoveNoDrop, new TransferableTreeNode(path), this);
    }
    
    // DropTargetListener events
    private FileTreeNode getNodeForEvent(DropTargetDragEvent dtde) {
        Point p = dtde.getLocation();
        dtde.getDropTargetContext();
        
        // Null when the pointer is over empty tree space rather than a row.
        TreePath path = tree.getPathForLocation(p.x, p.y);
        if (path == null) {
            return null;
        }
        // Every row is taken to hold a FileTreeNode.
        return (FileTreeNode) path.getLastPathComponent();
    }
    
    @Override
    public void dragEnter(DropTargetDragEvent dtde) {
        FileTreeNode node = getNodeForEvent(dtde);
        
        // Nodes that cannot hold children refuse the drag; empty space accepts it because drop
        // then targets the root.
        if (node != null) {
            // Categories allow children and accept the move; leaf items refuse it.
            if (node.getAllowsChildren()) {
                // ACCEPT
                dtde.acceptDrag(DnDConstants.ACTION_MOVE);
            } else {
                dtde.rejectDrag();
            }
        } else {
            // ACCEPT
            dtde.acceptDrag(DnDConstants.ACTION_MOVE);
        }
    }
    
    @Override
    public void dragOver(DropTargetDragEvent dtde) {
        // Same rule as dragEnter, checked again as the pointer moves.
        FileTreeNode node = getNodeForEvent(dtde);
            // Accepting here sets only the drag feedback; drop decides the real target again from
            // its own location.
            if (node != null) {
                if (node.getAllowsChildren()) {
                    // ACCEPT
                    dtde.acceptDrag(DnDConstants.ACTION_MOVE);
                } else {
                    dtde.rejectDrag();
                }
            } else {
                // ACCEPT
                dtde.acceptDrag(DnDConstants.ACTION_MOVE);
            }
    }
    
    @Override
    public void dragExit(DropTargetEvent dte) {
    }
    
    @Override
    public void dropActionChanged(DropTargetDragEvent dtde) {
    }
    
    @Override
    public void drop(DropTargetDropEvent dtde) {
        // Only nodes dragged from this tree can be dropped here.
        if (oldNode == null) {
            dtde.rejectDrop();
            return;
        }
        // get drop location info
        Point pt = dtde.getLocation();
        
        // The drop location is read again here instead of relying on the last dragOver result.
        TreePath parentpath = tree.getPathForLocation(pt.x, pt.y);
        TreeNode parent;
        // A drop on empty space goes to the root.
        if (parentpath == null) {
            // putting it on the root
            parent = (TreeNode) tree.getModel().getRoot();
        } else {
            // When the row under the pointer is a leaf, this still names it as the parent;
            // dragEnter and dragOver are what reject such rows.
            parent = (TreeNode)parentpath.getLastPathComponent();
        }
        
        // accept the drop
        dtde.acceptDrop(dtde.getDropAction());
        
        // adjust the tree
        TreeModel model = tree.getModel();
        // Inserted before dropComplete, so when dragDropEnd runs the node's parent category
        // already reflects the new place and the removal check can see the move.
        if (model instanceof LibraryTreeModel) {
            ((LibraryTreeModel) model).insertNodeInto(oldNode, parent, -1);
        } else {
            ((FileTreeModel) model).insertNodeInto(oldNode, parent, -1);
        }
        
        // let the system know the drop completed successfully
        dtde.dropComplete(true);
        return;
    }
    
}
