package com.melrivel.library;

import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.logger.Logger;
import com.melrivel.thing2d.thing2D;
import com.melrivel.things.thing;
import com.melrivel.viewer2D.ViewerPanel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;

/**
 * This class defines items in a PDLibrary
 * @param xml is string of thing in xml format
 * @param thing2D true if item is a thing2D (vs. 3D)
 */
public class FileTreeItem extends FileTreeNode {

    private String xml;
    private boolean thing2D;
    /**
     * Transient, so after deserialization this is false and the next getXml reads the file again.
     */
    private transient boolean fullyLoaded;

    public boolean isThing2D() {
        return thing2D;
    }

    /**
     * @return the file associated with this item
     */
    public File getFileForThisItem() {
        File file = null;
        if (thing2D) {
            // For example, a 2D item named "Bracket" maps to "Bracket.pdc" in the category
            // directory, and any other item maps to "Bracket.pda".
            file = new File(this.getParentCategory().getFilePath(), this.getName() + ".pdc");
        } else {
            file = new File(this.getParentCategory().getFilePath(), this.getName() + ".pda");
        }
        return file;
    }

    /**
     * @return a copy of the thing from this TreeItem
     */
    public thing getItemCopy() {
        return PDReader.parsePDString(this.getXml());
    }

    /**
     * @return a minimal copy of the thing for this TreeItem
     */
    public thing getItemSummary() {
        // Uses the field directly, so it never triggers a disk read and parses whatever is
        // currently held.
        return PDReader.parsePDStringSummary(xml);
    }

    /**
     * Defines this TreeItem from the passed in thing
     * @param t 
     */
    public void setItem(thing t) {
        this.thing2D = t instanceof thing2D;
        this.xml = PDWriter.makeXMLString(t, false);
        this.setDescription(t.description);
        this.setManufacturer(t.manufacturer);
        this.setId(t.getID());
        this.setVerified(t.verified);
        this.setPartnumber(t.partNum);
        // Always marked altered, even if every setter above saw an unchanged value, because the
        // xml is always replaced.
        this.setAltered(true);
    }

    public boolean isFullyLoaded() {
        return fullyLoaded;
    }

    public void setFullyLoaded(boolean fullyLoaded) {
        this.fullyLoaded = fullyLoaded;
    }

    /**
     * this TreeNode does not have children
     * @return empty Enumeration
     */
    @Override
    public Enumeration children() {
        // A fresh empty list on every call.
        return new FileNodeEnumerator(new ArrayList<>());
    }

    /**
     * @return false because this TreeNode does not have children
     */
    @Override
    public boolean getAllowsChildren() {
        return false;
    }

    /**
     * This item does not have children so always returns null
     */
    @Override
    public TreeNode getChildAt(int childIndex) {
        return null;
    }

    /**
     * This item does not have children so always returns 0
     */
    @Override
    public int getChildCount() {
        return 0;
    }

    /**
     * This item does not have children so always returns -1
     */
    @Override
    public int getIndex(TreeNode node) {
        return -1;
    }

    /**
     * 
     * @return the xml string for this TreeItem
     */
    public String getXml() {
        // Lazy load. Until this runs, xml may hold only the summary built from the thing, and the
        // path comes from the parent category.
        if (!fullyLoaded) {
            xml = PDReader.readFileAsString(this.getFileForThisItem());
            fullyLoaded = true;
        }
        return xml;
    }

    /**
     * Sets the xml string fo this TreeItem.
     * Also automatically sets the description, manufacturer and partNumber strings of this TreeItem
     * @param xml 
     */
    public void setXml(String xml) {
        //if you are here from import, don't set twice.
        if (xml == null || this.xml != xml) {
            // The check above compares identity, not content, so an equal but distinct string is
            // parsed again; null always passes it.
            this.xml = xml;
            fullyLoaded = true;
            //compile the thing from the xml string
            thing t = PDReader.parsePDString(xml);
            // setItem rebuilds the xml field from the parsed thing, so the stored text is the
            // re-serialized form rather than the argument, and altered becomes true.
            this.setItem(t);
        }
    }

    /**
     * writes the item to the harddrive if it has been modified in any way since last written.
     */
    @Override
    public void WriteItemIfAltered() {
        if (this.isAltered()) {
            File newFile = this.getFileForThisItem();

            try {
                // This writes the field as it is held and never calls getXml, so no disk read
                // happens here.
                BufferedWriter out = new BufferedWriter(new FileWriter(newFile));
                out.write(xml);
                out.flush();
                out.close();
                // Cleared only after a full write; on IOException the flag stays true and a later
                // call tries again.
                this.setAltered(false);
            } catch (IOException e) {
                Logger.getInstance().addEntry("debug", "FileTreeItem", "WriteItemIfAltered", "failed to write file " + newFile.getPath());
            }
        }
    }

    /**
     * this item cannot have children so it is always a leaf
     * @return true
     */
    @Override
    public boolean isLeaf() {
        return true;
    }

    /**
     * changes the name of this item in memory and on the file system.
     *
     * @param name new name of this item
     */
    @Override
    public void reName(String name) {
        //take correct steps for file
        File oldFile = new File(this.getParentCategory().getFilePath(), this.getName());
        // Both paths use the bare name with no .pdc or .pda extension.
        File newFile = new File(this.getParentCategory().getFilePath(), name);

        //rename the file so that we can find it
        if (!newFile.exists()) {
            oldFile.renameTo(newFile);
            //now that the file is resolved, set the name of this tree node.
            this.setName(name);
        } else {
            Logger.getInstance().addEntry("debug", "FileTreeItem", "reName", "Unable to rename file because new name already exists.");
        }

    }

    public static FileTreeItem makeTreeItem(String name, FileTreeCategory parentCategory) throws IOException {
        //see if this name is unique or not.
        File newFile = new File(parentCategory.getFilePath(), name);
        if (newFile.exists()) {
            // A name that already exists throws. Otherwise an empty file with the bare name,
            // without extension, is created.
            throw new IOException();
        } else {
            newFile.createNewFile();
        }
        FileTreeItem returnItem = new FileTreeItem(parentCategory, name);
        return returnItem;
    }

    /**
     * constructor for use by makeTreeItem. Sets fullyLoaded to true so that no
     * effort is expended trying to find an existing file.
     *
     * @param parentCategory
     * @param name
     */
    private FileTreeItem(FileTreeCategory parentCategory, String name) {
        super(parentCategory);
        this.setName(name);
        // The new item has no xml, so getXml returns null instead of reading the empty file.
        fullyLoaded = true;
    }

    /**
     * constructor that will define the name and thing of this TreeItem
     * @param parentCategory new parent of this TreeItem
     * @param t thing of this TreeItem
     */
    public FileTreeItem(FileTreeCategory parentCategory, thing t) {
        super(parentCategory);
        this.setName(t.name);
        this.setDescription(t.description);
        this.setManufacturer(t.manufacturer);
        this.setPartnumber(t.partNum);
        this.setVerified(t.verified);
        this.setId(t.getID());
        // Read-only is inherited from the parent at construction, which requires a non-null parent
        // category.
        this.setReadOnly(this.getParentCategory().isReadOnly());
        // Must come after the setters above, because each of them marks the node altered when a
        // value changes.
        this.setAltered(false);
        // Assigned directly rather than through setXml, so there is no reparse and altered stays
        // false.
        this.xml = PDWriter.makeXMLString(t, false);
        thing2D = t instanceof thing2D;
        fullyLoaded = true;
    }

    /**
     * constructor that will define the name and thing of this TreeItem; the
     * full xml is read from disk when first requested.
     *
     * @param parentCategory new parent of this TreeItem
     * @param t thing to refer to
     * @param xml
     */
    public FileTreeItem(FileTreeCategory parentCategory, thing t, String xml) {
        super(parentCategory);
        this.setName(t.name);
        this.setDescription(t.description);
        this.setManufacturer(t.manufacturer);
        this.setPartnumber(t.partNum);
        this.setVerified(t.verified);
        this.setId(t.getID());
        this.setReadOnly(this.getParentCategory().isReadOnly());
        this.setAltered(false);
        this.xml = PDWriter.makeXMLString(t, false);
        thing2D = t instanceof thing2D;
        // The xml argument is not stored. The field is built from t, and false here makes the
        // first getXml replace it with the file contents.
        fullyLoaded = false;
    }

    public static FileTreeItem importFileTreeItem(String name, FileTreeCategory parentCategory) throws IOException {
        //the file must exist and must not be a directory
        File newFile = new File(parentCategory.getFilePath(), name);
        FileTreeItem newItem;
        if (newFile.exists() && !newFile.isDirectory()) {
            newItem = PDReader.parsePDSummary(newFile, parentCategory);
        } else {
            throw new IOException();
        }
        return newItem;
    }

    public static FileTreeItem importFileTreeItemFromThing(FileTreeCategory parentCategory, thing t) {
        new File(parentCategory.getFilePath(), t.name);
        FileTreeItem newItem;
        newItem = new FileTreeItem(parentCategory, t);
        // The constructor cleared altered. Setting it here makes the first WriteItemIfAltered, for
        // example in insertNodeInto, write the item to disk.
        newItem.setAltered(true);
        newItem.fullyLoaded = true;
        return newItem;
    }

    @Override
    public String toString() {
        return this.getName();
    }

    public JMenuItem getJMenuItem(ViewerPanel parent) {
        return new JMenuItem(new PartMenuItemPressedAction(this, parent));
    }

    @Override
    protected void updateNodeFromResultSetSpecific(ResultSet rs) throws SQLException {
        String xml = rs.getString("xml");
        // Falls back to xmlOld when xml is null, empty or the text "null" in any letter case.
        if (xml == null || xml.isEmpty() || xml.equalsIgnoreCase("null")) {
            xml = rs.getString("xmlOld");
        }
        if (xml != null) {
            this.setXml(xml);
        }
        // Set even when both columns were null, so the current xml is kept and no disk read
        // follows.
        fullyLoaded = true;
    }
}
