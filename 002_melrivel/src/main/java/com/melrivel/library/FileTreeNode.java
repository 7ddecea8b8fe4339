package com.melrivel.library;

import com.melrivel.io.PDReader;
import com.melrivel.logger.Logger;
import com.melrivel.things.SubMenu;
import com.melrivel.things.thing;

import java.io.File;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import javax.swing.tree.TreeNode;

/**
 *
 * @param altered if the xml or name of this FileTreeNode have changed in any
 * way then this is set to true.
 */
public abstract class FileTreeNode implements TreeNode {

    /**
     * Transient, so it is null after deserialization until reattached.
     */
    private transient FileTreeCategory parentCategory;
    private boolean altered;
    private String id;
    private String name;
    private String description;
    private String partnumber;
    private String manufacturer;
    private boolean verified;
    private boolean readOnly;

    public boolean isAltered() {
        return altered;
    }

    public void setAltered(boolean altered) {
        this.altered = altered;
    }

    /**
     * This will get the unique ID of this node
     * @return
     */
    public String getId() {
        return id;
    }

    /**
     * set the ID to a new id
     * @param id 
     */
    public void setId(String id) {
        // Any differing value, including null, counts as a change; the node is marked altered only
        // then.
        if (this.id == null || !this.id.equals(id)) {
            this.id = id;
            this.setAltered(true);
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        if (this.name == null || !this.name.equals(name)) {
            this.name = name;
            this.setAltered(true);
        }
    }

    public abstract void reName(String name);

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        if (this.description == null || !this.description.equals(description)) {
            this.description = description;
            this.setAltered(true);
        }
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        if (this.manufacturer == null || !this.manufacturer.equals(manufacturer)) {
            this.manufacturer = manufacturer;
            this.setAltered(true);
        }
    }

    public String getPartnumber() {
        return partnumber;
    }

    public void setPartnumber(String partnumber) {
        if (this.partnumber == null || !this.partnumber.equals(partnumber)) {
            this.partnumber = partnumber;
            this.setAltered(true);
        }
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        // Unlike the other setters, this does not mark the node altered.
        this.readOnly = readOnly;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        if (this.verified != verified) {
            this.verified = verified;
            this.setAltered(true);
        }
    }

    /**
     *
     * @return the parent Category of this TreeNode
     */
    public FileTreeCategory getParentCategory() {
        return parentCategory;
    }

    /**
     *
     * @return the parent category of this treenode
     */
    @Override
    public TreeNode getParent() {
        return parentCategory;
    }

    /**
     * sets the parent category of this TreeNode (must already be called to move
     * the treenode to the new category)
     *
     * @param newParent new parent category of this treenode
     */
    public void setParent(FileTreeNode newParent) {
        // Only a category different from the current one is accepted; null or a non-category is
        // ignored silently. Neither the disk nor either category's child list is touched.
        if (newParent != null && newParent instanceof FileTreeCategory && newParent != this.getParentCategory()) {
            this.parentCategory = (FileTreeCategory) newParent;
            this.setAltered(true);
        }
    }

    /**
     * removes this treenode from oldParent and deletes its files from the
     * hard drive
     *
     * @param oldParent
     */
    public void removeFromOldParent(FileTreeCategory oldParent) {
        File thisFile;
        if (this instanceof FileTreeCategory) {
            deleteSelf(((FileTreeCategory) this).directory);
        } else {
            //handles FileTreeItem
            for (File file : oldParent.directory.listFiles()) {
                if (!file.isDirectory()) {
                    String fileName = file.getName();
                    if (fileName.lastIndexOf('.') != -1) {
                        fileName = fileName.substring(0, fileName.lastIndexOf('.'));
                    }
                    if (fileName.equals(this.getName())) {
                        file.delete();
                    }
                }
            }
            //handles FileTreeItem
            thisFile = new File(oldParent.getFilePath(), this.getName());
            // Then the bare-name path, which may be a directory.
            deleteSelf(thisFile);
        }
        // Detaches from oldParent, not from the parentCategory field.
        oldParent.remove(this);
    }

    /**
     * removes this treenode from it's parent category optionally deletes files
     * from hard drive
     *
     * @param delete if true, files are deleted
     */
    public void removeFromParent(boolean delete) {
        File thisFile;
        // With delete false, only the tree link is removed and the disk is untouched.
        if (delete) {
            //delete everything related to this node
            if (this instanceof FileTreeCategory) {
                //handles FileTreeCategory
                //if file is a directory, deleteSelf will delete all inside
                deleteSelf(((FileTreeCategory) this).directory);
                //handles FileTreeCategory
            } else {
                //handles FileTreeItem
                for (File file : this.getParentCategory().directory.listFiles()) {
                    if (!file.isDirectory()) {
                        String fileName = file.getName();
                        if (fileName.lastIndexOf('.') != -1) {
                            fileName = fileName.substring(0, fileName.lastIndexOf('.'));
                        }
                        if (fileName.equals(this.getName())) {
                            file.delete();
                        }

                    }
                }
                //handles FileTreeItem
                thisFile = new File(this.getParentCategory().getFilePath(), this.getName());
                deleteSelf(thisFile);
            }
        }
        //remove the TreeNode from the tree
        parentCategory.remove(this);
    }

    /**
     * Null or missing paths are ignored. For a directory everything inside is deleted, at any
     * depth, and then the directory itself.
     */
    private void deleteSelf(File oldFile) {
        if (oldFile != null && oldFile.exists()) {
            if (oldFile.isDirectory()) {
                for (File file : oldFile.listFiles()) {
                    this.deleteSelf(file);
                }
                oldFile.delete();
            } else {
                oldFile.delete();
            }
        }
    }

    /**
     * is this tree node the root of the tree?
     *
     * @return true if this is the root of the tree
     */
    public boolean isRoot() {
        // Always false here. FileTreeNodePanel uses it to decide whether a selected node can be
        // edited.
        return false;
    }

    /**
     * sets the parent category of this TreeNode without any effect on the
     * treenode itself or anything in the file system.
     *
     * @param parentCategory new parent category of this treenode
     */
    public void setParentCategory(FileTreeCategory parentCategory) {
        this.parentCategory = parentCategory;
    }

    /**
     * changes the parent category of this TreeItem with moving the TreeItem in
     * the FileTree and on the disk at the same time.
     *
     * @param parentCategory the category to move this item into
     * @return true if the move was done
     */
    public boolean changeParentCategory(FileTreeCategory parentCategory) {
        //take correct steps for file
        File thisItem = new File(this.parentCategory.getFilePath(), this.getName());
        File newDirectory = new File(parentCategory.getFilePath());
        File newItem = new File(parentCategory.getFilePath(), this.getName());
        // Moves only when the source exists, the target is an existing directory and holds no
        // entry with the same bare name.
        if (thisItem.exists() && newDirectory.exists() && newDirectory.isDirectory() && !newItem.exists()) {
            //rename the file to move it to a new directory
            thisItem.renameTo(newItem);
            //now that the file is moved, change the parent category
            this.parentCategory = parentCategory;
            // Neither category's child list nor the altered flag is updated here.
            return true;
        } else {
            return false;
        }
    }

    /**
     * constructor for FileTreeNode
     *
     * @param parentCategory
     */
    public FileTreeNode(FileTreeCategory parentCategory) {
        this.parentCategory = parentCategory;
        this.id = UUID.randomUUID().toString();
        this.description = "";
        this.manufacturer = "";
        this.partnumber = "";
        this.verified = false;
        // New nodes start altered with a fresh random UUID and a null name.
        this.altered = true;
    }

    /**
     * constructor for FileTreeNode
     *
     * @param name
     * @param id
     */
    public FileTreeNode(String name, String id) {
        this.parentCategory = null;
        this.id = id;
        this.name = name;
        this.description = "";
        this.manufacturer = "";
        this.partnumber = "";
        this.verified = false;
        // Not altered, with no parent and the given id.
        this.altered = false;
    }

    /**
     * constructor for FileTreeNode
     */
    public FileTreeNode() {
        this.id = UUID.randomUUID().toString();
        this.description = "";
        this.manufacturer = "";
        this.partnumber = "";
        this.verified = false;
        // The parent is unset, the name is null and the node is not altered.
        this.altered = false;
    }

    @Override
    public abstract String toString();

    /**
     * If this tree node has been altered, write it to disk.
     */
    public abstract void WriteItemIfAltered();

    public static FileTreeNode importFile(String name, FileTreeCategory parentCategory) throws IOException {
        //see if a file with this name exists in the file system.
        File newNode = new File(parentCategory.getFilePath(), name);
        //if file doesn't exist, throw
        if (!newNode.exists()) {
            throw new IOException();
        }
        //if a folder with this name exists in the library directory
        if (newNode.isDirectory()) {
            // A directory becomes a category; a regular file becomes an item.
            return FileTreeCategory.importFileTreeCategory(name, parentCategory);
        } else {
            return FileTreeItem.importFileTreeItem(name, parentCategory);
        }
    }

    public static FileTreeNode makeNodeFromResultSet(FileTreeCategory parentCategory, ResultSet rs) {
        FileTreeNode node = null;
        try {
            String name = rs.getString("name");
            String id = rs.getString("id");
            String manufacturer = rs.getString("manufacturer");
            String partnumber = rs.getString("partnum");
            String description = rs.getString("description");
            // Only the integer 1 counts as verified.
            boolean verified = rs.getInt("verified") == 1;
            String xml = rs.getString("xml");
            String xmlOld = rs.getString("xmlOld");
            thing t = null;
            // Falls back to xmlOld only for null or the text "null"; an empty xml is parsed as it
            // is.
            if (xml == null || xml.equalsIgnoreCase("null")) {
                t = PDReader.parsePDString(xmlOld);
            } else {
                t = PDReader.parsePDString(xml);
            }
            // A SubMenu becomes a category; any other thing becomes an item.
            if (t instanceof SubMenu) {
                node = FileTreeCategory.importFileTreeCategory(name, id, manufacturer, partnumber, description, verified, parentCategory);

            } else {
                node = FileTreeItem.importFileTreeItemFromThing(parentCategory, t);
            }
        } catch (SQLException ex) {
            // On SQLException the result is null.
            Logger.getInstance().addEntry("minor", "FileTreeNode", "makeNodeFromResultSet", ex.getMessage());
        }
        return node;
    }

    public void updateNodeFromResultSet(ResultSet rs) {
        try {
            setName(rs.getString("name"));
            setId(rs.getString("id"));
            setManufacturer(rs.getString("manufacturer"));
            setPartnumber(rs.getString("partnum"));
            setDescription(rs.getString("description"));
            setVerified(rs.getInt("verified") == 1);
            
            // Common columns are read first, then the subclass columns. Each setter marks altered
            // only on a real change.
            updateNodeFromResultSetSpecific(rs);
            
        } catch (SQLException ex) {
            Logger.getInstance().addEntry("minor", "FileTreeNode", "makeNodeFromResultSet", ex.getMessage());
        }
    }

    protected abstract void updateNodeFromResultSetSpecific(ResultSet rs) throws SQLException;
}
