/*
 * Shows a Thing hierarchy as a non-modal dialog: a JTree on the left and a names-and-notes editor
 * on the right, in a horizontal split. showTree puts a new ThingTreeModel for the given root into
 * the tree and then displays the dialog. Selecting a node passes it to the notes editor, and 2D
 * things also go to the viewer parent. When the notes editor reports an edit, it becomes a
 * node-changed event on the current model so the tree redraws that label. Closing the window only
 * hides the dialog, and the notes editor is told to update its note first.
 */
package com.melrivel.things.tree;

import com.melrivel.things.HasNotes;
import com.melrivel.things.Thing;
import com.melrivel.things.Thing3D;
import com.melrivel.things.ThingChangedListener;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.dialogs.DialogHelper;
import com.melrivel.viewer2D.Viewer2DParent;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class ThingTreeDlg extends JDialog implements TreeSelectionListener, ThingChangedListener {

    private Thing root;
    private JTree tree;
    private TreeCellRenderer renderer;
    private ThingTreeModel model;
    private ThingTreeCellEditor editor;
    private ThingNamesAndNotesEditor noteEditor;
    private Viewer2DParent parent;

    public Thing getRoot() {
        return root;
    }

    /**
     * Replaces the model instead of updating it, so the model field must follow the tree:
     * refreshBranch and onThingChanged fire their events through this field.
     */
    public void setRoot(Thing root) {
        this.root = root;
        model = new ThingTreeModel(root);
        tree.setModel(model);
        tree.invalidate();
    }

    public ThingTreeDlg(Viewer2DParent parent) {
        this.parent = parent;

        setModal(false);
        setTitle("Assembly Tree");

        this.setLayout(new BoxLayout(this.getContentPane(), BoxLayout.X_AXIS));

        // With DO_NOTHING_ON_CLOSE, the window listener below is the only thing that acts on the
        // close box, so the dialog is hidden and reused rather than disposed.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                hideTree();
            }
        });

        JScrollPane scroller = new JScrollPane();
        scroller.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scroller.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        scroller.setPreferredSize(new Dimension(300, 300));

        // Starts with a model that has a null root so the tree and editors can be built before any
        // root is known; setRoot later swaps in a real one.
        model = new ThingTreeModel();

        tree = new JTree(model);
        editor = new ThingTreeCellEditor(tree,parent);
        noteEditor = new ThingNamesAndNotesEditor(true,parent);
        noteEditor.addThingChangedListener(this);
        
        tree.setCellEditor(editor);
        tree.setEditable(true);
        tree.addTreeSelectionListener(this);
        tree.addTreeExpansionListener(new TreeExpansionListener(){
            public void treeCollapsed(TreeExpansionEvent event) {
                OnTreeCollapsedOrExpanded();
            }
            public void treeExpanded(TreeExpansionEvent event) {
                OnTreeCollapsedOrExpanded();
            }
        });
        // The JTree's default renderer is fetched before it is replaced, so ThingCellRenderer is
        // given that renderer to wrap.
        renderer = new ThingCellRenderer(tree.getCellRenderer());
        tree.setCellRenderer(renderer);
        scroller.setViewportView(tree);
        scroller.setBorder(BorderFactory.createLoweredBevelBorder());

        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scroller,noteEditor);
        this.add(split);
        this.pack();
    }

    public void showTree(Thing root) {
        setRoot(root);
        this.setVisible(true);
        // Centering runs after setVisible, and toFront is posted to the event queue so it runs
        // after the events already queued by showing the dialog.
        DialogHelper.centerJDialog(this);
        EventQueue.invokeLater(new Runnable() {

            public void run() {
                frontAndCenter();
            }
        });
    }

    private void frontAndCenter() {

        toFront();
        repaint();
    }

     /**
      * Sends a structure-changed event for the branch's path, so the tree asks the model again for
      * the children below that node.
      */
     public void refreshBranch(Thing branch) {
        TreePath path = branch.getTreePath();
        TreeModelEvent e = new TreeModelEvent(this, path);
        model.fireTreeStructureChanged(e);

        Iterator it = branch.getTreeChildren().iterator();
        while (it.hasNext()) {
            Thing t = (Thing) it.next();
            e = new TreeModelEvent(t, path.pathByAddingChild(t));
        }

    }
    public void hideTree() {
        noteEditor.UpdateNote();
        this.setVisible(false);

    }

    /**
     * Only path components that are Thing instances are acted on; anything else in the tree is
     * ignored.
     */
    public void valueChanged(TreeSelectionEvent e) {
       Object o = e.getPath().getLastPathComponent();
       if (o!=null&&o instanceof Thing){
           Thing t = (Thing)o;
           noteEditor.setCurrentThing(t);
           if (t instanceof Thing2D){
               parent.onSelected(t);
           }
       }
    }
   
    public void OnTreeCollapsedOrExpanded(){}

    /**
     * Only Thing3D notes have a tree path here, so changes to other HasNotes objects produce no
     * tree event.
     */
    public void onThingChanged(HasNotes hn) {
        if(hn instanceof Thing3D) {
            TreeModelEvent evt = new TreeModelEvent(this, ((Thing3D) hn).getTreePath() );
            model.fireTreeNodesChanged(evt);
        }
    }

}
