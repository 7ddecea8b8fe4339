/*
 * Wraps a library tree node and keeps its own list of wrapper children, so a tree of LibraryItem
 * objects mirrors a subtree of the library. Wrapping a node passes it to the superclass, remembers
 * it, and by default wraps each of its children recursively. The add and remove helpers rearrange
 * the wrapper list and reparent the moved items. The name, menu item, saving and children() calls
 * are forwarded to the wrapped node, while getChildAt, getChildCount and getIndex read the wrapper
 * list, and lookups by ID and part number go through PartsManager's tree root.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class LibraryItem extends FileTreeNode
{
	
	/**
	 * The wrapped node; only the constructors taking a FileTreeNode set it, and the forwarding
	 * methods below rely on it.
	 */
	private FileTreeNode  libraryNode;
	private List<LibraryItem> items=new ArrayList<LibraryItem>();
    
    
	/**
	 * Creates a standalone item with a random UUID as the second superclass argument and marks it
	 * altered; it wraps no node.
	 */
	public LibraryItem(String name, FileTreeCategory parentCategory) {
		super(name, UUID.randomUUID().toString());
		setName(name);
		setParentCategory(parentCategory);
		setAltered(true);
	}
    
	/**
	 * setLibraryItems calls this same constructor for each child, so the whole subtree under ftn
	 * gets wrapped.
	 */
	public LibraryItem(FileTreeNode ftn) {
		super(ftn);
		libraryNode = ftn;
		setParentCategory(ftn.getParentCategory());
		setAltered(true);
		setLibraryItems(ftn);
	}
	
	/**
	 * With copyChildren false, only ftn itself is wrapped and the item list stays empty.
	 */
	public LibraryItem(FileTreeNode ftn, boolean copyChildren) {	
		super(ftn);
		libraryNode = ftn;
		setParentCategory(ftn.getParentCategory());
		setAltered(true);
		if (copyChildren)
			setLibraryItems(ftn);
	}
	
	
	public LibraryItem()
	{
		
	}
	
	/**
	 * The copy wraps a copy of this item's wrapped node, and its children are wrapped again
	 * from that copy's children().
	 */
	public FileTreeNode copy ()
	  {
	    return new LibraryItem (libraryNode.copy());
	  }
	
		
	public LibraryItem(String name) {
		super(name, UUID.randomUUID().toString());
	}

	/**
	 * Only elements that are FileTreeNodes are wrapped; each new item is appended in enumeration
	 * order and reparented to this item by addItem.
	 */
	public final void setLibraryItems(FileTreeNode ftn) {
		Enumeration e = ftn.children();
		while (e.hasMoreElements()) {
			Object o = e.nextElement();
			if (o instanceof FileTreeNode) {
				LibraryItem newItem=new LibraryItem((FileTreeNode)o);
				addItem(newItem);
				
			}
		}
	}
	
	/**
	 * index is the position of n in its parent's child list. Removal errors are only logged, and n
	 * is reparented to this item even when removal failed.
	 */
	public void removeFromParent(LibraryItem n, int index) {

		try {
		// getParentNode derives the parent from the tree path and returns n itself when the path
		// has no parent.
		TreeNode parent=n.getParentNode();
		if(parent instanceof FileTreeCategory) {
				((FileTreeCategory)parent).remove(index);
			}
			else if(parent instanceof LibraryItem) {
				((LibraryItem)parent).remove(index);
			}
		}
		catch(Exception e) {
			Logger.getInstance().addEntry ("debug", "failed to remove node: " + n);
		}
		n.setParent(this);
	
	}
	
	/**
	 * Parents that are neither FileTreeCategory nor LibraryItem are skipped without a log entry;
	 * exceptions such as an out-of-range index are logged.
	 */
	public void addToParent(FileTreeNode p, LibraryItem n, int index) {

		try {
		if(p instanceof FileTreeCategory) {
			((FileTreeCategory)p).insert(n, index);
		}
		else if(p instanceof LibraryItem) {
			((LibraryItem)p).addItem(n,index);
		}
	}
	catch(Exception e) {
		Logger.getInstance().addEntry ("debug", "failed to add node: " + n + " to " + p);
	}
}
	/**
	 * Returns the first child whose name equals "main Library", ignoring case; otherwise it logs
	 * and returns null.
	 */
	public TreeNode getMainCategory() {
		
		if(!items.isEmpty()) {
			for(int i=0; i<items.size(); i++) {
				if(items.get(i).getName().equalsIgnoreCase("main Library")) {
					return items.get(i);
				}
			}
		}
		
		Logger.getInstance().addEntry ("silly", "Could not find main category." );
		return null;
		}
	
	/**
	 * The name search runs only when this item's tree path has no parent. It then returns the
	 * first child named "personal Library", ignoring case, and any exception along the way yields
	 * null after logging.
	 */
	public TreeNode getPersonalCategory() {
		
		
		LibraryItem t=null;
		
		LinkedList<Object> path=getTreePath();
		
		TreePath treePath = new TreePath(path.toArray());

		TreePath parentPath = treePath.getParentPath();
		
		try{
		
		if(parentPath==null) {
			t=this;
		}
		
		if(!t.items.isEmpty()) {
			for(int i=0; i<items.size(); i++) {
				if(items.get(i).getName().equalsIgnoreCase("personal Library")) {
					return items.get(i);
				}
			}
			return null;
		}
		
		Logger.getInstance().addEntry ("silly", "Could not find personal category." );
		return null;
		}
		catch(Exception e) {
			Logger.getInstance().addEntry ("silly", "Error finding personal Category." );
			return null;}
	}
	
	/**
	 * This item is put at the front only when its own name is "root", ignoring case.
	 */
	public LinkedList<Object> getTreePath(FileTreeNode node) {
		LinkedList<Object> treePath = node.getTreePath();
		if(this.getName().equalsIgnoreCase("root"))
			treePath.add(0, this);
		return treePath;
	}
 
	/**
	 * Example: the path [A, B, this] has parent path [A, B], so B is returned; a one-element path
	 * returns this.
	 */
	public TreeNode getParentNode() {
		
		LinkedList<Object> path=getTreePath();
		
	    TreePath treePath = new TreePath(path.toArray());

		TreePath parentPath = treePath.getParentPath();
		
		if(parentPath==null) return this;
		else
		
		return (TreeNode)parentPath.getLastPathComponent();
		
	}
	
	/**
	 * When there is a wrapped node, it records the new parent rather than this wrapper.
	 */
	public void setParent(FileTreeNode node) {
		if (libraryNode != null)
			libraryNode.setParent(node);
		else
			super.setParent(node);
	}
	
	/**
	 * Returns the first element of the tree path, or this item when the path is empty.
	 */
	public TreeNode getTopLevelParent() {
		LinkedList<Object> treePath = getTreePath();
		if (treePath.size() > 0) {
			return (TreeNode)treePath.get(0);
		} else {
			return this;
		}
	}
	

	/**
	 * The global search runs only when the wrapped node's top-level category is named
	 * "LibraryRoot"; otherwise child stays the wrapped node and this item is returned. A found
	 * node that is not a LibraryItem is wrapped without its children.
	 */
	public LibraryItem findChildByID (String ID) {

		FileTreeNode child=libraryNode;

		PartsManager pm = PartsManager.Instance();

		FileTreeCategory personalCategory=pm.getTreeRoot().getPersonalCategory();

		if (libraryNode.getTopLevelParentCategory().getName().equalsIgnoreCase("LibraryRoot")) {
			FileTreeCategory mainCategory=libraryNode.getTopLevelParentCategory();

			if (mainCategory != null) {
				child = mainCategory.findChildByID(ID);
			}

			if (child == null && personalCategory != null) {
				child = personalCategory.findChildByID(ID);
			}
		}
		if (child == libraryNode) return this;
		return (child == null || child instanceof LibraryItem) ? (LibraryItem) child : new LibraryItem(child, false);
	}
	
	/**
	 * Ignores this item's own subtree: it searches the global main library, then the personal one
	 * only when main has no match.
	 */
	public FileTreeNode findChildByPartnumber (String partnumber) {
        PartsManager pm = PartsManager.Instance();

        FileTreeCategory mainCategory = pm.getTreeRoot().getMainCategory();
        FileTreeCategory personalCategory = pm.getTreeRoot().getPersonalCategory();

        FileTreeNode child=null;

        if (mainCategory != null) {
            child = mainCategory.findChildByPartnumber(partnumber);
        }

        if (child == null && personalCategory != null) {
            child = personalCategory.findChildByPartnumber(partnumber);
        }
        return child;
    }
    
	/**
	 * item.setParent(this) goes to the item's wrapped node when it has one.
	 */
	public void addItem(LibraryItem item, int index) {
		items.add(index, item);
		item.setParent(this);
	}
	

	public void addItem(LibraryItem item) {
		items.add(item);
		item.setParent(this);
	}
	
	public boolean removeItem(LibraryItem item) {
		return items.remove(item);
	}
	
	/**
	 * Only the wrapper list changes; the wrapped node's children are left as they are.
	 */
	public void remove(int index) {
		items.remove(index);
	}
	
	public int getIndex(LibraryItem node) {
		return items.indexOf(node);
	}
	
    /**
     * getChildAt, getChildCount and getIndex read the wrapper list, while children() below
     * enumerates the wrapped node's children; the two agree only while the list mirrors them.
     */
    public TreeNode getChildAt(int childIndex) {
    	return (TreeNode) items.get(childIndex);
    }

    public int getChildCount() {
    	if (items != null) {
    		return items.size();
    	} else {
    		return 0;
    	}
    }

    public int getIndex(TreeNode node) {
    	return items.indexOf(node);
    }
    
    //methods for access to library item
    public int getLoadingPriority() {
    	return libraryNode.getLoadingPriority();
    }
    
    public JMenuItem getJMenuItem(Editor editor){
    	return libraryNode.getJMenuItem(editor);
    }
    
    public void reName(String newName) {
    	libraryNode.reName(newName);
    }
	
    public void writeItemIfAltered(){
    	libraryNode.writeItemIfAltered();
    }
    
    public void upgradeFileVersions() {
    	libraryNode.upgradeFileVersions();
    }
    
    public boolean getAllowsChildren(){
    	return libraryNode.getAllowsChildren();
    }
    
    public boolean isLeaf(){
    	return libraryNode.isLeaf();
    }
    
    public Enumeration children(){
    	return libraryNode.children();
    }
    
    /**
     * The display text comes from the wrapped node's name, not from a name set on this wrapper.
     */
    public String toString() {
        return libraryNode.getName();
    }
    
    public FileTreeNode getLibraryItem() {
    	return libraryNode;
    }
}
