package com.melrivel.library;

import com.melrivel.formula.Parser;
import com.melrivel.io.FileHelpers;
import com.melrivel.io.PDReader;
import com.melrivel.io.PDWriter;
import com.melrivel.io.legacy.PDReader_v6;
import com.melrivel.logger.Logger;
import com.melrivel.things.Assembly;
import com.melrivel.things.IsExportable;
import com.melrivel.things.Thing;
import com.melrivel.things.legacy.Thing_v6;
import com.melrivel.things.thing2d.Thing2D;
import com.melrivel.utils.StringHelpers;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;
import javax.xml.parsers.DocumentBuilder;

/**
 * This class defines items in a PDLibrary
 * @param xml is the item's file content (YAML, or XML for files of the older format)
 * @param thing2D true if item is a thing2D (vs. 3D)
 */
public class FileTreeItem extends FileTreeNode {

    private String xml;
    private boolean thing2D;
    private boolean assembly3D;
    private boolean nonStock;
    /**
     * Transient, so after deserialization this is false and the next getXml reads the file again.
     */
    private transient boolean fullyLoaded;

    public boolean isThing2D() {
        return thing2D;
    }

    public boolean isAssembly3D() {
        return assembly3D;
    }

    public boolean isNonStock() {
        return nonStock;
    }

    /**
     * @return the file associated with this item
     */
    public File getFileForThisItem() {
        return getFileForRev(null);
    }

    /**
     * The file of an older revision sits beside the item's file, named with "--r" and the
     * revision number, for example "Bracket--r2.pdc".
     */
    private File getFileForRev(Integer rev) {
        String name = (rev == null) ? this.getName() : this.getName() + "--r" + rev;
        File file = null;
        if (thing2D) {
            // For example, a 2D item named "Bracket" maps to "Bracket.pdc" in the category
            // directory, and any other item maps to "Bracket.pda".
            file = new File(this.getParentCategory().getFilePath(), name + ".pdc");
        } else {
            file = new File(this.getParentCategory().getFilePath(), name + ".pda");
        }
        return file;
    }

    /**
     * @return a copy of the thing from this TreeItem, read with the given parser as parent (may be
     * null)
     */
    public IsExportable getItemCopy(Parser parentParser) {
        return PDReader.parsePDString(this.getPDString(), parentParser);
    }

    /**
     * @return a copy of the thing from this TreeItem in the older model
     */
    public Thing_v6 getItemCopy() {
        return PDReader_v6.parsePDString(this.getXml());
    }

    /**
     * @return a minimal copy of the thing for this TreeItem; a file of the older format is read
     * whole
     */
    public IsExportable getItemSummary() {
        IsExportable summary = PDReader.parseYAMLStringSummary(getPDString());
        return (summary != null) ? summary : getItemCopy(null);
    }

    /**
     * The revisions this item can be had in: its own and those of its "--r" files.
     */
    public List<Integer> getRevsForThisItem() {
        List<Integer> revs = new ArrayList<Integer>();
        revs.add(getRevision());
        File[] files = new File(this.getParentCategory().getFilePath()).listFiles();
        if (files != null) {
            for (File f : files) {
                Integer rev = StringHelpers.getFileRevNum(f);
                String name = StringHelpers.getNameNoExtension(f);
                if (rev != null && name.substring(0, name.lastIndexOf("--r")).equals(getName()) && !revs.contains(rev)) {
                    revs.add(rev);
                }
            }
        }
        return revs;
    }

    /**
     * @return the item at the given revision, or null when there is no file for it
     */
    public IsExportable getItemByRev(int rev) {
        if (rev == getRevision()) {
            return getItemCopy(new Parser());
        }
        File revFile = getFileForRev(rev);
        if (!revFile.exists()) {
            Logger.getInstance().addEntry("debug", "no revision " + rev + " of " + getName());
            return null;
        }
        return PDReader.parsePD(revFile);
    }

    /**
     * Defines this TreeItem from the passed in thing
     * @param t 
     */
    public void setItem(IsExportable t) {
        setKinds(t);
        this.xml = PDWriter.writeYAMLString(t);
        this.setDescription(t.getDescription());
        this.setManufacturer(t.getManufacturer());
        this.setId(t.getID());
        this.setVerified(t.isVerified());
        this.setPartnumber(t.getPartnumber());
        // Always marked altered, even if every setter above saw an unchanged value, because the
        // xml is always replaced.
        this.setAltered(true);
    }

    /**
     * Marks the item and everything in its thing as verified (or not), and stores it.
     */
    public void setEntireThingVerified(boolean verified) {
        IsExportable t = getItemCopy(null);
        if (t != null) {
            t.setEntireThingVerified(verified);
            setItem(t);
            writeItemIfAltered();
        }
    }

    private void setKinds(IsExportable t) {
        thing2D = t instanceof Thing2D;
        assembly3D = t instanceof Assembly;
        nonStock = t instanceof Thing && ((Thing) t).isNonStock();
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
     * Items come after every category, whose priorities are lower.
     */
    @Override
    public int getLoadingPriority() {
        return Integer.MAX_VALUE;
    }

    /**
     * 
     * @return the file content for this TreeItem
     */
    public String getXml() {
        // Lazy load. Until this runs, xml may hold only the summary built from the thing, and the
        // path comes from the parent category.
        if (!fullyLoaded) {
            xml = FileHelpers.readFileAsString(this.getFileForThisItem());
            fullyLoaded = true;
        }
        return xml;
    }

    public String getPDString() {
        return getXml();
    }

    /**
     * Sets the file content of this TreeItem.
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
            //compile the thing from the string
            IsExportable t = PDReader.parsePDString(xml, null);
            // setItem rebuilds the xml field from the parsed thing, so the stored text is the
            // re-serialized form rather than the argument, and altered becomes true.
            if (t != null) {
                this.setItem(t);
            }
        }
    }

    /**
     * writes the item to the harddrive if it has been modified in any way since last written.
     */
    @Override
    public void writeItemIfAltered() {
        if (this.isAltered()) {
            File newFile = this.getFileForThisItem();

            try {
                // An item not read yet is read first, so its content is never lost.
                String content = getXml();
                BufferedWriter out = new BufferedWriter(new FileWriter(newFile));
                out.write(content);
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
     * An item whose file is still in the older XML format is read and written again in the
     * current one.
     */
    @Override
    public void upgradeFileVersions() {
        if (FileHelpers.isXMLFile(getFileForThisItem())) {
            IsExportable t = getItemCopy(null);
            if (t != null) {
                setItem(t);
                writeItemIfAltered();
            }
        }
    }

    /**
     * The content is read from the old category before the item moves, since it is then written
     * into the new one.
     */
    @Override
    public void setParent(FileTreeNode newParent) {
        getXml();
        super.setParent(newParent);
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
     * changes the name of this item in memory and on the file system. The name is still the old
     * one while this runs.
     *
     * @param name new name of this item
     */
    @Override
    public void reName(String name) {
        //take correct steps for file
        File oldFile = this.getFileForThisItem();
        File newFile = new File(oldFile.getParentFile(), name + oldFile.getName().substring(this.getName().length()));

        //rename the file so that we can find it
        if (!newFile.exists()) {
            oldFile.renameTo(newFile);
        } else {
            Logger.getInstance().addEntry("debug", "FileTreeItem", "reName", "Unable to rename file because new name already exists.");
        }

    }

    public static FileTreeItem makeTreeItem(String name, FileTreeCategory parentCategory) throws IOException {
        //see if this name is unique or not.
        if (new File(parentCategory.getFilePath(), name + ".pdc").exists()
                || new File(parentCategory.getFilePath(), name + ".pda").exists()) {
            // A name that already exists as an item file throws.
            throw new IOException();
        }
        return new FileTreeItem(parentCategory, name);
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
        // The new item has no xml, so getXml returns null instead of reading a file.
        fullyLoaded = true;
    }

    /**
     * A detached copy of the item, holding the same content.
     */
    public FileTreeItem(FileTreeItem item) {
        super(item);
        this.xml = item.getXml();
        this.thing2D = item.thing2D;
        this.assembly3D = item.assembly3D;
        this.nonStock = item.nonStock;
        this.fullyLoaded = true;
    }

    /**
     * constructor that will define the name and thing of this TreeItem
     * @param parentCategory new parent of this TreeItem
     * @param t thing of this TreeItem
     * @param summary true when t was read as a summary only; the full content is then read from
     * disk when first requested
     */
    public FileTreeItem(FileTreeCategory parentCategory, IsExportable t, boolean summary) {
        super(parentCategory);
        this.setName(t.getName());
        this.setDisplayName(t.getDisplayName());
        this.setDescription(t.getDescription());
        this.setManufacturer(t.getManufacturer());
        this.setManufacturerPartUrl(t.getManufacturerPartUrl());
        this.setPartnumber(t.getPartnumber());
        this.setVerified(t.isVerified());
        this.setId(t.getID());
        // Read-only is inherited from the parent at construction, which requires a non-null parent
        // category.
        this.setReadOnly(this.getParentCategory().isReadOnly());
        setKinds(t);
        // Must come after the setters above, because each of them marks the node altered when a
        // value changes.
        this.setAltered(false);
        if (!summary) {
            // Assigned directly rather than through setXml, so there is no reparse and altered
            // stays false.
            this.xml = PDWriter.writeYAMLString(t);
        }
        fullyLoaded = !summary;
    }

    public static FileTreeItem importFileTreeItem(String name, FileTreeCategory parentCategory, DocumentBuilder db) throws IOException {
        //the file must exist and must not be a directory
        File newFile = new File(parentCategory.getFilePath(), name);
        FileTreeItem newItem;
        if (newFile.exists() && !newFile.isDirectory()) {
            newItem = PDReader.parsePDSummary(newFile, parentCategory, db);
        } else {
            throw new IOException();
        }
        return newItem;
    }

    public static FileTreeItem importFileTreeItemFromThing(FileTreeCategory parentCategory, IsExportable t) {
        FileTreeItem newItem;
        newItem = new FileTreeItem(parentCategory, t, false);
        // The constructor cleared altered. Setting it here makes the first writeItemIfAltered, for
        // example in insertNodeInto, write the item to disk.
        newItem.setAltered(true);
        return newItem;
    }

    @Override
    public FileTreeItem copy() {
        return new FileTreeItem(this);
    }

    @Override
    public String toString() {
        return this.getName();
    }

    @Override
    public JMenuItem getJMenuItem(Editor editor) {
        return new JMenuItem(new PartMenuItemPressedEditorAction(this, editor));
    }
}
