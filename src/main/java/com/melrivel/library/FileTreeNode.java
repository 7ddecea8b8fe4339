package com.melrivel.library;

import com.melrivel.formula.Parser;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.logger.Logger;
import com.melrivel.things.Thing;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Element;

/**
  * FileTreeNode
  * this is the main abstract class for a node on the Library.
  */
public abstract class FileTreeNode implements TreeNode, Comparable<FileTreeNode>{

	/**
	 * Transient, so the link is not serialized. A null value marks the top of the tree for
	 * getTreePath and getTopLevelParentCategory.
	 */
	private transient FileTreeCategory parentCategory;
	
    /** altered
     *  this boolean indicates that the item was altered, and needs to be copied to disk
     */
    private boolean altered;

    /** id
     * the UUID of this item
     */
    private String id;
    
    /** name
     * the displayed name of this item
     */
    String name;
    
    /** description
     * the description of this item
     */
    private String description;
    
    /** partnumber
     * the manufacturer part number of this item
     */
    private String partnumber;
    
    /** manufacturer
     * the manufacturer of this item
     */
    private String manufacturer;
    
    /** verified
     * an employee has verified this part for completeness and compliance
     */
    private boolean verified;
    
    /**
     * to prevent someone from altering a system-provided component
     */
    private boolean readOnly;
    
    /**
    * the running version number of this item.
    */
    private int revision;
    
    /** manufacturerPartUrl
     * the link to the manufacturer website for this item.  optional
     */
    private String manufacturerPartUrl;
    
    /**
     * displayed name of the item
     */
	private String displayName;

    /**
     * public getter of item state
     * @return boolean indicating that the item was altered, and needs to be copied to disk
     */
	public boolean isAltered(){
		return altered;
	}
	
	
	public void setAltered(boolean b) {
		altered = b;
	}
	
	/**
	 * public getter of UUID
	 * @return the UUID of this item
	 */
	public String getId(){
		return id;
	}

	public void setId( String str ) {
		// The item is marked altered only when the id really changes. A null current id always
		// takes the new value.
		if( id == null || !id.equals( str ) ) {
			id=str;
			setAltered( true );
		}
	}
	
    public int getRevision(){
    	return revision;
    }
    
    public void setRevision( int rev ){
    	if( revision != rev ) {
    		revision = rev;
    		setAltered( true );
    	}
    }
    
    /**
     * public getter of displayName
     * @return the displayed name of this item
     */
	public String getDisplayName(){
		return displayName;
	}
    
    public void setDisplayName( String dispName ) {
        // Reference comparison: a different String instance with equal text still marks the item
        // altered.
        if( displayName != dispName ) {
    		displayName = dispName;
    		setAltered( true );
    	}
    }
    
    public abstract int getLoadingPriority();
    
    public abstract JMenuItem getJMenuItem( Editor editor );
    
    /**
     * gets the name of this item
     * @return the displayed name of this item
     */
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
    	// A change from a null name only stores the field. Renaming on disk and writing happen
    	// only when an old name existed.
    	if( getName()==null || !getName().equals( name ) ) {
    		boolean nameBearing = (getName() != null);
    		// reName runs before the field changes, so getName() still returns the old name while
    		// newName is passed in.
    		if( nameBearing ) reName( name );
    		this.name = name;
    		setAltered( true );
    		if( nameBearing ) writeItemIfAltered();
    	}
    }
    
    /**
     * gets the path of this tree item.  Uses the Object interface
     * @return the object path to this Tree Item in a linked list
     */
    public LinkedList<Object> getTreePath() {
    	// Root-first order: an item in category B inside top category A gives [A, B, item].
    	LinkedList<Object> treePath = new LinkedList<Object>();

    	if ( getParentCategory() == null) {
    		treePath.add( this );
    	} else {
    		treePath.addAll( getParentCategory().getTreePath() );
    		treePath.add( this );
    	}
    	return treePath;
    }
        

    public abstract void reName( String newName );
    /**
     * @return the description
     */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
           
    	if( getDescription()==null || !getDescription().equals( description ) ){ 
        	this.description = description;
            setAltered( true );
    	}
        
        
	}

	/**
	 * @return the manufacturer
	 */
	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * @param manufacturer the manufacturer to set
	 */
	public void setManufacturer(String manufacturer) {
    	if( getManufacturer()==null || !getManufacturer().equals( manufacturer )){
        	this.manufacturer = manufacturer;
            // set altered flag
            setAltered( true );
    	} 
    }

	/**
	 * @return the partnumber
	 */
	public String getPartnumber() {
		return partnumber;
	}

	/**
	 * @param partnumber the partnumber to set
	 */
	public void setPartnumber(String partnumber) {
    	// Null clears the part number. Other values are trimmed before comparing, so " X1 " and
    	// "X1" count as equal and leave the altered flag unchanged.
    	if( partnumber == null ) {
    		if( this.partnumber != null ) {
    			this.partnumber = null;
    			setAltered( true );
    		}
    	} else {
    		partnumber = partnumber.trim();
    		if( this.partnumber == null || !this.partnumber.equals( partnumber ) ){
    			this.partnumber = partnumber;
    			setAltered( true );
    		} 
    	}
	}

	/**
	 * @return true if this item is read only
	 */
	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * @param readOnly the readOnly boolean to set
	 */
	public void setReadOnly(boolean readOnly) {
		// Unlike the other setters, this does not set the altered flag.
		this.readOnly = readOnly;
	}
	
	/**
	 * @return true if the item has been verified
	 */
	public boolean isVerified() {
		return verified;
	}

	/**
	 * @param verified the verified boolean to set
	 */
	public void setVerified(boolean verified) {
		if( this.isVerified() != verified ) {
    		this.verified = verified;
    		setAltered( true );
    	}
	}

	/**
	 * @return the manufacturerPartUrl
	 */
	public String getManufacturerPartUrl() {
		return manufacturerPartUrl;
	}

	/**
	 * @param manufacturerPartUrl the manufacturerPartUrl to set
	 */
	public void setManufacturerPartUrl(String manufacturerPartUrl) {
    	if( getManufacturerPartUrl()==null || !getManufacturerPartUrl().equals( manufacturerPartUrl ) ){
        	this.manufacturerPartUrl = manufacturerPartUrl;
            // set altered flag
            setAltered( true );
    	}
     
	}
	
	public FileTreeCategory getParentCategory() {
		return parentCategory;
	}

    /**
     * @return the parent category of this item
     */
	public TreeNode getParent() {
		return parentCategory;
	}

    /**
     * allows us to set the parent category for this item
     * @param newParent
     */
	public void setParent( FileTreeNode newParent ) {
	    // Null, non-category or same-parent arguments are ignored silently.
	    if( newParent != null && newParent instanceof FileTreeCategory && newParent != this.getParentCategory()) {
		    this.parentCategory = (FileTreeCategory)newParent;
		    this.setAltered( true );
	    }
	}
    
    /**
     * removes the TreeItem from its parent, and then deletes the part on disk
     */
    public void removeFromOldParent( FileTreeCategory oldParent ) {
        // iterate all of the files in the dir, looking for the one
        // that has the same name as this object
        
    	if( this instanceof FileTreeCategory ) {
    		// A category deletes its whole directory tree. Its files are not matched by name.
    		deleteSelf( ((FileTreeCategory)this).directory );
    	} else {
    		for( File file : oldParent.directory.listFiles() ) {
    			if (!file.isDirectory()) {
    				String fileName = file.getName();
    				// 46 is the char code of '.', so only the last extension is stripped:
    				// "bracket.v2.xml" becomes "bracket.v2".
    				if ( fileName.lastIndexOf(46) != -1 ) {
    					fileName = fileName.substring( 0, fileName.lastIndexOf(46) );
                    }
                    // Every file with a matching base name is deleted, whatever its extension.
                    if( fileName.equals( this.getName() ) ) {
                        file.delete();
                    }
                }
            }
    		// Also removes an entry named exactly getName(), with no extension, including any
    		// directory under it.
    		File thisFile = new File( oldParent.getFilePath(), getName() );
    		deleteSelf( thisFile );
    	}
        
    	// The in-memory removal happens after the disk deletion, whatever the deletion results
    	// were.
    	oldParent.remove( this );
    	
    }
    
    /**
     * find the file that exists with the same name and delete it, then delete the item itself
     */
    public void removeFromParent( boolean delete ) {

    	//first, find the file that we're removing if we're removing that file
        if( delete ) {
        	
        	// iterate all of the files in the dir, looking for the one
            // that has the same name as this object
        	if( this instanceof FileTreeCategory ) {
        		deleteSelf( ((FileTreeCategory)this).directory );
        	} else {
        		for( File file : getParentCategory().directory.listFiles() ) {
                    if( !file.isDirectory() ) {
                        String fileName = file.getName();
                        if( fileName.lastIndexOf( 46 ) != -1 ) {
                            fileName = fileName.substring( 0, fileName.lastIndexOf( 46 ) );
                        }
                        if( fileName.equals( this.getName() ) ) {
                            // A failed delete is only logged. The loop goes on so other matching
                            // files are still tried.
                            if( !( file.delete() ) ) {
                                Logger.getInstance().addEntry("minor", "Failed to delete: " + file.getName() ); 
                            } //continue searching
                        }
                    }
                }
        		File thisFile = new File( getParentCategory().getFilePath(), getName() );
        		deleteSelf( thisFile );
        	}
        }
        
        // The node is detached from its parent even when delete is false; in that case disk files
        // are left alone.
        parentCategory.remove( this );
    }
    
    /**
     * Depth-first, so contents go before their directory, because File.delete does not remove a
     * non-empty directory. Delete results are ignored here.
     */
    private void deleteSelf(File oldFile) {
    	if( oldFile != null && oldFile.exists() ) {
            if( oldFile.isDirectory() ) {
            	for( File file : oldFile.listFiles() ) {
    				deleteSelf( file );//recursively
        		}
            }
            oldFile.delete();
    	}
    }
    
    public boolean isRoot() {
    	return false;
    }

    public void setParentCategory(FileTreeCategory parentCategory) {
		this.parentCategory = parentCategory;
	}

	/**
     * changes the parent of this item to 'parentCategory'
     * @param parentCategory
     * @return true if the item was moved
     */
    public boolean changeParentCategory( FileTreeCategory parentCategory ) {
        
        boolean success = false;
        
        File thisItem = new File( this.parentCategory.getFilePath(), this.getName() );
        File newDirectory = new File( parentCategory.getFilePath() );
        File newItem = new File( parentCategory.getFilePath(), this.getName() );

        // The move happens only if the source exists, the target directory exists, and the target
        // has no entry of the same name. Otherwise nothing changes and false is returned.
        if( thisItem.exists() && newDirectory.exists() && newDirectory.isDirectory() && !newItem.exists() ) {
            thisItem.renameTo( newItem );
            // The altered flag is not set by a move.
            this.parentCategory = parentCategory;
            success = true;
        }
        
        return success;
    }
    
    /**
     * Walks up to the ancestor whose parent is null. A parentless category returns itself; a
     * parentless non-category logs and returns null.
     */
    public final FileTreeCategory getTopLevelParentCategory(){
    	FileTreeCategory parentCat;
    	if (null == this.parentCategory){
    		if (this instanceof FileTreeCategory)
    			parentCat = (FileTreeCategory)this;
    		else {
    			parentCat=null;
    			Logger.getInstance().addEntry("minor", "there was no top level parent category");
    		}
    	}
    	else {

    		parentCat= this.parentCategory.getTopLevelParentCategory();
			
    	}
    	return parentCat;
    }
    
	
    public FileTreeNode( FileTreeCategory parentCategory ) {
    	this.parentCategory = parentCategory;
    	this.id = UUID.randomUUID().toString();
    	this.description = "";
    	this.manufacturer = "";
    	this.manufacturerPartUrl = "";
    	this.partnumber = "";
    	this.verified = false;
    	this.revision = 1;
    	// New nodes start altered, so the first write persists them. Revision numbering starts at
    	// 1.
    	this.altered = true;
    }
    
    public FileTreeNode( FileTreeNode ftn ) {
    	// The copy is detached, keeps the same id, and starts unaltered. readOnly is not copied
    	// and stays false.
    	this.parentCategory = null;
    	//copy the data
    	this.id = ftn.id;
    	this.description = ftn.description;
    	this.manufacturer = ftn.manufacturer;
    	this.manufacturerPartUrl = ftn.manufacturerPartUrl;
    	this.partnumber = ftn.partnumber;
    	this.verified = ftn.verified;
    	this.revision = ftn.revision;
    	this.name = ftn.name;
    	this.displayName = ftn.displayName;
   		this.altered = false;
    }
    
    /**
     * use this version of the constructor if you already have the UUID provided
     */
    public FileTreeNode( String name, String id ) {
    	this.parentCategory = null;
    	this.id = id;
        this.name = name;
        // The display name starts equal to the name. The node starts unaltered because it comes
        // with an existing id.
        this.displayName = name;
        this.description = "";
    	this.manufacturer = "";
    	this.manufacturerPartUrl = "";
    	this.partnumber = "";
    	this.revision = 1;
    	this.verified = false;
    	this.altered = false;
    }
    
    /**
     * creates the node, and assigns a new UUID
     * this constructor is needed for the nodes themselves, but should not be used for the file tree items
     * because then you would have duplicate UUIDs
     */
    public FileTreeNode( ) {
    	// The parent, name and display name are left null.
    	this.id = UUID.randomUUID().toString();
   		this.description = "";
    	this.manufacturer = "";
    	this.partnumber = "";
    	this.manufacturerPartUrl = "";
    	this.revision = 1;
    	this.verified = false;
    	this.altered = false;
    }
    
    /**
     * @return a copy of this node
     */
    public abstract FileTreeNode copy();
    
    public abstract String toString();

	public abstract void writeItemIfAltered(); 
	
	public abstract void upgradeFileVersions();
	
    public void writeItemAndChildrenIfAltered() {
    	// Pre-order: each category is written before its children.
    	writeItemIfAltered();
    	if( this instanceof FileTreeCategory) {
    		for( FileTreeNode ftn : ((FileTreeCategory)this).getChildNodes() ) {
        		ftn.writeItemAndChildrenIfAltered();
        	}
    	}
    }
    
    public void alterItemAndReparentChildren() {
    	if( this instanceof FileTreeCategory) {
    		((FileTreeCategory)this).directory = new File( getParentCategory().directory, StringHelpers.cleanseNameOfBadCharacters( getName() ));
    		this.setAltered( true );
        	writeItemIfAltered();
    		for( FileTreeNode ftn : ((FileTreeCategory)this).getChildNodes() ) {
        		ftn.alterItemAndReparentChildren();
        	}
    	} else {
    		this.setAltered( true );
    		writeItemIfAltered();
    	}
    }
    
    public void fullyLoadLibrary() {
    	if( this instanceof FileTreeCategory) {
    		for( FileTreeNode ftn : ((FileTreeCategory)this).getChildNodes() ) {
        		ftn.fullyLoadLibrary();
        	}
    	} else {
    		((FileTreeItem)this).getPDString();
    	}
    }
    
    /**
     * imports the FileTreeNode from the specified file
     * @param name
     * @return
     */
    public static FileTreeNode importFile( String name, FileTreeCategory parentCategory, DocumentBuilder db )
    throws IOException {
        File newNode = new File( parentCategory.getFilePath(), name );
        // The file must exist. A missing file is logged and raises an IOException.
        if( !newNode.exists() ) {
            Logger.getInstance().addEntry("minor", "FileTreeNode", "importFile", "File Already Exists for " + name + " in " + parentCategory.getFilePath()); 
            throw new IOException();
        }
        
        // A directory becomes a category; any other file becomes an item.
        if( newNode.isDirectory() ) { //category!
            return FileTreeCategory.importFileTreeCategory( name, parentCategory );
        } else { //table of contents item
            return FileTreeItem.importFileTreeItem( name, parentCategory, db );
        }
    }
    
    /**
     * used for upconversion only, will take an older format and upconvert it 
     * @param doc
     * @param parent
     * @return
     */
    public static FileTreeNode importFileTreeNodeFromXMLElement( Element doc, FileTreeCategory parent ) {
    	FileTreeNode node=null;
		// Without a parent nothing is imported and null is returned.
		if( parent != null ) {
			if( doc.getNodeName().equalsIgnoreCase( "SubMenu" ) ) {
				node = FileTreeCategory.importFileTreeCategoryFromXMLElement( doc, parent );
			} else {
				// since we're not deleting personal parts we need to
				// make sure not to add the delete protected parts to the menu
				if( !( doc.getAttribute( "nodelete" ).equalsIgnoreCase("true") ) ) {
	                FileTreeItem tmpItem = null;
	                FileTreeNode ftn;
	                // An item of the same name on this level is updated in place instead of
	                // duplicated. A category of that name is not matched, so a new item is created
	                // beside it.
	                ftn = parent.findChildByNameOnThisLevel( doc.getAttribute("name") );
	                if( ftn instanceof FileTreeItem )
	                	tmpItem = (FileTreeItem) ftn;
					Thing t = null;
					if( doc.getNodeName().equalsIgnoreCase( "arbCutout" ) ) {
						t = Thing2D.importVer3ArbCutoutPD( doc, new Parser(), null, 942 );
					} else {
		    			t = PDReader_v6.importItemFromXMLElement( doc, new Parser() ) ;
					}
					// If parsing yields null, the result is the existing item unchanged, or null
					// if there was none.
					if( t != null ) {
						if(tmpItem == null) {
							tmpItem = new FileTreeItem(parent, t, false);
							// Marked altered so the new item gets written. It is inserted at index
							// 0 of the category.
							tmpItem.setAltered(true);
							PartsManager.Instance().addNodeToCategory( tmpItem, parent, 0 );
						} else {
							tmpItem.setItem(t);
							tmpItem.writeItemIfAltered();
						}
					}
	                node = tmpItem;
				}	
			}
		}

		return node;
    }

	@Override
	public int compareTo(FileTreeNode o) {
		// Case-sensitive String order on names. A null name on either side throws a
		// NullPointerException.
		return this.getName().compareTo( o.getName() );
	}
    
}
