/*
 * Adapts the Thing hierarchy to Swing's TreeModel without storing any nodes, so every child query
 * recomputes the list from the node itself. Assemblies show their parts without hardware, parts
 * show their pickable faces, faces show the tree children of their flats, and 2D things show their
 * own tree children. getChildCount, getChild and getIndexOfChild all go through getChildren, so
 * they agree only while the underlying things stay unchanged between calls. The JTree sees changes
 * only when an owner calls one of the fire methods.
 */
package com.melrivel.things.tree;

import com.melrivel.things.Assembly;
import com.melrivel.things.Part;
import com.melrivel.things.PartsCleanerForTech;
import com.melrivel.things.Thing;
import com.melrivel.things.solids.faces.Face;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.things.visitors.Class3DCollector;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class ThingTreeModel implements TreeModel {

    /**
     * A HashSet, so adding the same listener twice keeps one entry, and listeners are notified in
     * no fixed order.
     */
    private final Set treeChangedListeners = new HashSet();
    Thing root;

    public ThingTreeModel() {
        this.root = null;
    }

    public ThingTreeModel(Thing root) {
        this.root = root;
    }

    public Object getRoot() {
        return root;
    }

    public void setRoot(Thing root) {
        this.root = root;
    }

    /**
     * A verified Thing2D counts as a leaf even if it has children, and a node of any type not
     * listed here is always a leaf.
     */
    public boolean isLeaf(Object node) {
        if (node instanceof Assembly) {
            return ((Assembly) node).getTreeChildren().isEmpty();
        }
        if (node instanceof Part) {
            return ((Part) node).getTreeChildren().isEmpty();
        }
        if (node instanceof Face) {
            return (((Face) node).getFlats() == null || ((Face) node).getFlats().getChildren().isEmpty());
        }
        if (node instanceof Thing2D) {
            return (((Thing2D) node).isVerified()||((Thing2D) node).getChildren().isEmpty());
        }
        return true;
    }

    public int getChildCount(Object node) {
        return getChildren(node).size();
    }

    /**
     * The type tests run in order, so a node matching more than one type takes the first branch. A
     * face without flats yields null rather than a list, and isLeaf treats such a face as a leaf.
     */
    public List getChildren(Object node) {
        List children = new ArrayList();
        if (node instanceof Assembly) {
            List<Part> parts = Class3DCollector.getThing3DsByClassIn((Assembly) node, Part.class);
            // The collected list is passed to stripHardwareParts before it is copied, so whatever
            // that call removes from the list is not shown.
            PartsCleanerForTech.stripHardwareParts(parts);
            children = new ArrayList<Part>(parts);
        } else if (node instanceof Part) {
            List<Face> faces = Class3DCollector.getThing3DsByClassIn((Part) node, Face.class);
            children = new ArrayList();
            for (Face f : faces) {
                if (f.isPickable()) {
                    children.add(f);
                }
            }
        } else if (node instanceof Face) {
            Face f = (Face) node;
            if (f.getFlats() == null) {
                return null;
            }
            children = f.getFlats().getTreeChildren();
        } else if (node instanceof Thing2D) {
            children = ((Thing2D) node).getTreeChildren();
        }
        return children;
    }

    public Object getChild(Object parent, int index) {
        List children = new ArrayList(getChildren(parent));
        // An index at or past the end gives null instead of throwing: with 3 children, index 3
        // returns null.
        if (children.size() <= index) {
            return null;
        }
        return children.get(index);
    }

    public int getIndexOfChild(Object parent, Object child) {
        List children = new ArrayList(getChildren(parent));
        // Gives -1 when there are no children; otherwise indexOf, which uses equals, also gives -1
        // for a child that is not in the list.
        if (children.isEmpty()) {
            return -1;
        }
        return children.indexOf(child);
    }

    /**
     * Empty, so any value the JTree passes here after an edit is discarded by the model.
     */
    public void valueForPathChanged(TreePath path, Object newvalue) {
    }

    public void addTreeModelListener(TreeModelListener l) {
        if (l != null) {
            treeChangedListeners.add(l);
        }
    }

    public void removeTreeModelListener(TreeModelListener l) {
        if (l != null) {
            treeChangedListeners.remove(l);
        }
    }

    /**
     * Each fire method hands the same caller-built event to every registered listener.
     */
    public void fireTreeNodesChanged(TreeModelEvent e) {
        Iterator listeners = treeChangedListeners.iterator();
        while (listeners.hasNext()) {
            TreeModelListener listener = (TreeModelListener) listeners.next();
            listener.treeNodesChanged(e);
        }
    }

    public void fireTreeNodesInserted(TreeModelEvent e) {
        Iterator listeners = treeChangedListeners.iterator();
        while (listeners.hasNext()) {
            TreeModelListener listener = (TreeModelListener) listeners.next();
            listener.treeNodesInserted(e);
        }
    }

    public void fireTreeNodesRemoved(TreeModelEvent e) {
        Iterator listeners = treeChangedListeners.iterator();
        while (listeners.hasNext()) {
            TreeModelListener listener = (TreeModelListener) listeners.next();
            listener.treeNodesRemoved(e);
        }
    }

    public void fireTreeStructureChanged(TreeModelEvent e) {
        Iterator listeners = treeChangedListeners.iterator();
        while (listeners.hasNext()) {
            TreeModelListener listener = (TreeModelListener) listeners.next();
            listener.treeStructureChanged(e);
        }
    }
}
