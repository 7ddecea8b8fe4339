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

/**
 * the JTree that displays the selectable datatree
 *
 */
public class FileTreePanel extends JPanel implements FileTreeNodeModifyListener {
	
	/**
	 * Sets ignore duplicate registrations, and the notification order is not defined.
	 */
	private final transient Set<FileTreeRowSelectionListener> treeRowSelectionListeners;
	private final transient Set<FileTreeNodeModifyListener> treeItemModifyListeners;
	
	private final transient JTree tree;
	private final transient FileTreeModel model;
	private final transient FileTreeRoot root;
	private final transient FileTreeDragSource dragSource;
	
	public void addTreeRowSelectionListener(final FileTreeRowSelectionListener listener){
		treeRowSelectionListeners.add(listener);
	}
	
	public void addTreeItemModifyListener(final FileTreeNodeModifyListener listener){
		treeItemModifyListeners.add(listener);
	}
	
	/**
	 * public constructor
	 */
	public FileTreePanel(FileTreeModel treeModel){
		super(new BorderLayout());
		
		treeRowSelectionListeners = new HashSet <FileTreeRowSelectionListener>();
		treeItemModifyListeners = new HashSet <FileTreeNodeModifyListener>();
		
		model = treeModel;
		root = model.getRoot();
		
		JScrollPane scroller = new JScrollPane();
		tree = new JTree(model);
		FileTreeRenderer renderer = new FileTreeRenderer();
		tree.setCellRenderer(renderer);
		// The root is hidden and root handles are shown, so top-level categories can be expanded.
		tree.setRootVisible(false);
		tree.setEditable(false);
		// Single selection, so getSelectedItems returns at most one node.
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.setShowsRootHandles(true);
		
		model.expandBaseDirs(tree);
	    
	    //Mouse listener
	    final MouseListener ml = new MouseAdapter() {
	         public void mousePressed(MouseEvent e) {
	        	 FileTreePanel.this.onPressed(e);
	         }
	    };
	    tree.addMouseListener(ml);
	    
	    final KeyListener kl = new KeyListener(){
			public void keyPressed(KeyEvent e) {
				FileTreePanel.this.onKeyPressed(e);				
			}

			public void keyReleased(KeyEvent e) {
				FileTreePanel.this.onKeyReleased(e);				
			}

			public void keyTyped(KeyEvent e) {
				FileTreePanel.this.onKeyTyped(e);				
			}
	    	
	    };
	    tree.addKeyListener(kl);
		
		// Kept in a field so the move-only drag source stays referenced for the panel's lifetime.
		dragSource = new FileTreeDragSource(tree,DnDConstants.ACTION_MOVE);

		scroller.setViewportView(tree);
		this.add(scroller, BorderLayout.CENTER);
	}

	/**************************************************************************/
	/**********************methods*********************************************/
	/**************************************************************************/
	/**
	 * responds to the mouse click, clicked == false
	 */
	public void onPressed(MouseEvent e){
				
		// A press on empty space clears the selection, and listeners then receive null.
		TreePath selPath = tree.getPathForLocation(e.getX(),e.getY());
		
		FileTreeNode treeNode = null;

		if( selPath != null ) {
			treeNode = (FileTreeNode)selPath.getLastPathComponent();
			
			// Categories expand on a single press.
			if( !treeNode.isLeaf() ) {
				tree.expandPath( selPath );
			}
		} else {
			// clear selection
			tree.setSelectionPath( null );
		}
		
		//update listeners
		for(FileTreeRowSelectionListener listener:treeRowSelectionListeners){
			listener.onTreeRowSelected( treeNode );
		}
	}
	
	public void onKeyPressed(KeyEvent e){
		// Backspace and Delete both remove the selected node.
		if( e.getKeyCode() == KeyEvent.VK_BACK_SPACE || e.getKeyCode() == KeyEvent.VK_DELETE) {
			removeSelected(); //listeners take care of notification
		}
	}
	
	public void onKeyReleased(KeyEvent e){
		
	}
	
	public void onKeyTyped(KeyEvent e){
		
	}
	
	/**
	 * returns the selected tree items, if any
	 * 
	 * @return selected FileTreeNodes
	 */
	public List<FileTreeNode> getSelectedItems(){
		List<FileTreeNode> selectedNodes = new ArrayList<FileTreeNode>();
		if(tree.getSelectionCount()>0){
			for(TreePath t:tree.getSelectionPaths()){
				selectedNodes.add((FileTreeNode)t.getLastPathComponent());
			}
		}
		return selectedNodes;
	}
	
	/**
	 * returns the selected tree item, if any
	 * 
	 * @return selected FileTreeNode
	 */
	public FileTreeNode getSelectedItem(){
		FileTreeNode treeNode = null;
		if(tree.getSelectionCount()>0)
			treeNode = (FileTreeNode)tree.getLastSelectedPathComponent();
		return treeNode;
	}
	
	/**
	 * this sets the required selected item
	 */
	public void setSelectedItem( FileTreeNode node ){
		if( node != null ) {
			final TreePath path = findPath( new TreePath( root ), node );
			if( path != null ) {
				tree.setSelectionPath( path );
				tree.scrollPathToVisible( path );
			}
		}
	}

	/**
	 * builds the full path from the root to the given node, or null if it is not in the tree
	 */
	private TreePath findPath( TreePath parent, Object target ){
		final Object last = parent.getLastPathComponent();
		if( target.equals( last ) ) {
			return parent;
		}
		for( int i = 0; i < model.getChildCount( last ); i++ ) {
			final TreePath found = findPath( parent.pathByAddingChild( model.getChild( last, i ) ), target );
			if( found != null ) {
				return found;
			}
		}
		return null;
	}
	
	/**
	 * forces this item to be fired
	 */
	public void refreshSelectedItem(){
		if(tree.getSelectionCount()>0)
			model.fireTreeNodeChanged((FileTreeNode)tree.getLastSelectedPathComponent());
	}
	
	/**
	 * forces this item to be fired
	 * to find the specified node, it needs to know how it got there
	 * this is a time consuming method, as we have to recurse to find the node
	 */
	public void refreshItem( FileTreeNode fileTreeNode ){
		
		if( fileTreeNode != null ) {
			// The lookup goes by id from the root, so a copy sharing the id resolves to the node
			// actually in the tree.
			model.fireTreeNodeChanged( findItemByID( fileTreeNode.getId() ) );
		}
	}

	/**
	 * removes the selected item in the tree if the following is true:
	 * the selected item is not verified
	 * the top level category of this item is the personal library
	 * this removes the item from this panel, the notification of deleting the item on the filesystem
	 * is handled elsewhere in the program
	 */
	public FileTreeNode removeSelected(){
		FileTreeNode node = null;
		final TreePath path = tree.getSelectionPath();
		if(path != null){
			try{
				node = (FileTreeNode)(path.getLastPathComponent());
				// Only unverified nodes whose top category is named exactly "personal library" are
				// removed. Otherwise the attempt is logged and null is returned.
				if( !node.isVerified() && node.getTopLevelParentCategory().getName().equals( "personal library" ) ) {
					model.removeNodeFromParent( node );
				} else {
					Logger.getInstance().addEntry("minor", "tried to remove illegal category: " + node );
					node = null;
				}
			}catch(ClassCastException ex){
                Logger.getInstance().addEntry("error", "cannot select the root");
			}
		}
		return node;
	}

	/**
	 * 
	 * @param ID
	 * @return FileTreeNode with the same ID
	 */
	public FileTreeNode findItemByID(String ID) {
		return root.findChildByID(ID);
	}

	/** 
	 * A listener who performs an executable/action in response to tree item modification
	 * we save the altered item to disk
	 */
	public void onTreeItemModified(FileTreeNode modifiedItem) {
		// The item is written to disk first, then the tree row is refreshed.
		modifiedItem.writeItemIfAltered();
		model.fireTreeNodeChanged(modifiedItem);
	}
	
}
