/*
 * Builds and holds the top of a two-branch part library tree: a main category and an optional
 * personal category, each loaded from a directory or passed in directly. When it loads a directory
 * named UserLibrary that has no category.inf, it first writes a default category.inf and copies
 * entries over from a sibling "library" directory, skipping a fixed ignore list. The TreeNode
 * methods expose the two categories as children, main before personal, and rebuild that list on
 * each call. The lookup helpers search main first and fall back to personal, and menu building
 * keeps only the categories whose display options allow the cutout menu.
 */
package com.melrivel.library;

import com.melrivel.logger.Logger;
import com.melrivel.utils.copyDir;
import com.melrivel.viewer2D.modular.editor.Editor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.tree.TreeNode;

/**
 * This is the top level
 * in the tree. Since
 * this isn't included in
 * the tree directly, it
 * doesn't keep a listing
 * of it's children.
 */
public final class FileTreeRoot implements TreeNode {

    /**
     * The directory constructor never leaves this null, because it falls back to an empty
     * category; the constructors that take categories may store null.
     */
    private FileTreeCategory mainCategory;
    /**
     * Null when no personal directory is given or when it cannot be read; each method here checks
     * for null before using it.
     */
    private FileTreeCategory personalCategory;

    /**
     * @return the main part library
     */
    public FileTreeCategory getMainCategory() {
        return mainCategory;
    }

    /**
     * @return the user editable part library
     */
    public FileTreeCategory getPersonalCategory() {
        return personalCategory;
    }

    /**
     * Clears and re-imports the children of both libraries.
     */
    public void reload() {
        // Main and personal are handled independently, so a missing main category is logged but
        // does not stop the personal reload.
        if (mainCategory == null) {
            Logger.getInstance().addEntry ("debug", "could not reload library because it is not set");
        } else {
            // Removal must run before import; in the other order the freshly imported children
            // would be cleared again.
            mainCategory.removeAll();
            mainCategory.importChildren();
        }
        
        if (personalCategory != null) {
            personalCategory.removeAll();
            personalCategory.importChildren();
        }
    }

    public FileTreeRoot(String mainLibraryDirectory, String personalLibraryDirectory) {
        try {
            // Any IOException from loading, including one from writing category.inf, lands in the
            // catch below. The main category then becomes an empty one built from the two strings
            // "main library", so mainCategory is non-null once this constructor finishes.
            mainCategory = loadLibraryDirectory(mainLibraryDirectory, "main library");
        } catch (IOException ex) {
            Logger.getInstance().addEntry ("debug", "could not read main library: " + mainLibraryDirectory);
            mainCategory = new FileTreeCategory ("main library", "main library");
        }
        
        // A null directory means no personal library; an unreadable one also leaves the field
        // null, and only the path is logged.
        if (null == personalLibraryDirectory) {
            personalCategory = null;
        } else {
            try {
                personalCategory = loadLibraryDirectory(personalLibraryDirectory, "personal library");
            } catch (IOException ex) {
                Logger.getInstance().addEntry ("debug", "could not read personal library: " + personalLibraryDirectory);
            }
        }
    }
    
    /**
     * Entry names in the old library directory that are not copied into a new UserLibrary;
     * contains compares with String.equals, so matching is exact and case-sensitive.
     */
    private static final ArrayList<String> filesToIgnoreWhenCopyingUserLibrary = new ArrayList<String>();
    static {
        filesToIgnoreWhenCopyingUserLibrary.add("AC Receptacles");
        filesToIgnoreWhenCopyingUserLibrary.add("Commonly Used Shapes");
        filesToIgnoreWhenCopyingUserLibrary.add("Decorative");
        filesToIgnoreWhenCopyingUserLibrary.add("Encoder");
        filesToIgnoreWhenCopyingUserLibrary.add("Fuse Holders");
        filesToIgnoreWhenCopyingUserLibrary.add("LEDs");
        filesToIgnoreWhenCopyingUserLibrary.add("PEMs");
        filesToIgnoreWhenCopyingUserLibrary.add("Switches");
        filesToIgnoreWhenCopyingUserLibrary.add("Connectors");
        filesToIgnoreWhenCopyingUserLibrary.add("Displays");
        filesToIgnoreWhenCopyingUserLibrary.add("Fans");
        filesToIgnoreWhenCopyingUserLibrary.add("Hardware");
        filesToIgnoreWhenCopyingUserLibrary.add("Parsers");
        filesToIgnoreWhenCopyingUserLibrary.add("Potentiometers");
        filesToIgnoreWhenCopyingUserLibrary.add("Templates");
        filesToIgnoreWhenCopyingUserLibrary.add("Admin Hardware");
    }
            
    /**
     * Precondition: directoryString must name an existing directory, else this logs and throws
     * IOException. Example: for /data/UserLibrary without category.inf, the file is written first.
     * Then each entry of /data/library is copied in, except ignored names. Last, the category is
     * read from category.inf and its children are imported.
     */
    private FileTreeCategory loadLibraryDirectory(String directoryString, String name) throws IOException {
        File directory = new File(directoryString);
        if (directory.exists() && directory.isDirectory()) {
            File directoryinf = new File(directory, "category.inf");

            // this will add the category.inf file if it is not already present in the library
            // this will also copy over any files from the old library structe
            // we will check for a category.inf only if we are in the UserLibrary directory
            if (!directoryinf.exists() && directoryinf.getParentFile().getName().equals("UserLibrary")){
                // write the section
                PrintWriter writer = new PrintWriter(directoryinf);
                // The parent of directoryinf is the library directory itself, so the check above
                // tests that directory's own name. new PrintWriter(File) throws
                // FileNotFoundException, an IOException, if the file cannot be created, and that
                // propagates to the caller.
                writer.println ("#Melrivel User Library");
                writer.println ("id: UserLibrary");
                writer.println ("partnumber: UserLibrary");
                writer.println ("readOnly: false");
                writer.println ("verified: false");
                writer.println ("manufacturer: none");
                writer.println ("description: the user library");
                writer.println ("name: " + name);
                writer.println ("version: 1");
                writer.println ("display: ANY");
                writer.close();;
                
                // copy the old files over
                File oldDir = new File (directory.getParentFile(), "library");
                // The old directory is looked up beside the library directory, not inside it: for
                // /data/UserLibrary it is /data/library.
                if (oldDir.exists() && oldDir.isDirectory()) {
                    // go through them one by one and copy them over
                    for (File file : oldDir.listFiles()) {
                        if (filesToIgnoreWhenCopyingUserLibrary.contains(file.getName())) {
                            // we will ignore the ones on the ignore list
                        } else {
                            // we will copy everything else to the new directory
                            copyDir.copyDir(file, new File(directory, file.getName()));
                        }
                    }
                }
            }

            // Reached both when category.inf was just written and when it already existed;
            // children are imported before returning, so callers get a filled category.
            FileTreeCategory category = FileTreeCategory.readInCategory(null, name, directoryinf);
            category.importChildren();
            return category;
        } else {
            Logger.getInstance().addEntry ("minor", "Parent directory of root: " + directoryString + " does not exist");
            // The constructor catches this and applies its fallback for the main or personal
            // library.
            throw new IOException("Could not find directory " + directoryString);
        }
    }

    /**
     * Imports children into whichever categories are present; unlike reload, it does not remove
     * existing children first.
     */
    public void importChildren() {
        if (mainCategory == null) {
            Logger.getInstance().addEntry ("debug", "missing the main category");
        } else {
            Logger.getInstance().addEntry ("silly", "loading main library from " + mainCategory.getFilePath());
            mainCategory.importChildren();
        }

        if (personalCategory != null) {
            Logger.getInstance().addEntry ("silly", "loading personal library from " + personalCategory.getFilePath());
            personalCategory.importChildren();
        }
    }

    /**
     * When only one category is supplied, it is treated as the
     * main category.
     * @param category the main category
     */
    public FileTreeRoot(FileTreeCategory category) {
        mainCategory = category;
        personalCategory = null;
    }

    public FileTreeRoot(FileTreeCategory mainCategory, FileTreeCategory userCategory) {
        this.mainCategory = mainCategory;
        this.personalCategory = userCategory;
    }

    /**
     * @return A list of all of the JMenuItems created by all
     * of the FileTreeNodes that are not categories.
     */
    public List<JMenuItem> getJMenus(Editor editor) {
        // A category is kept only if its display options allow the cutout menu, and any other node
        // is always kept. The kept nodes are then sorted with FileTreeNodeSorter before each
        // builds its menu item, so menu order follows the sorter and not the main-then-personal
        // order.
        List<JMenuItem> menuList = new ArrayList<JMenuItem>();
        List<FileTreeNode> nodes = new ArrayList<FileTreeNode>();
        Enumeration e = children();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof FileTreeNode) {
                FileTreeNode node = (FileTreeNode) o;

                if (node instanceof FileTreeCategory) {
                    if (((FileTreeCategory)node).getDisplayOptions().displayThisTypeInCutoutMenu()) {
                        nodes.add(node);
                    }
                } else {
                    nodes.add(node);
                }
            }
        }
        FileTreeNodeSorter sorter = new FileTreeNodeSorter();
        Collections.sort(nodes, sorter);
        for (FileTreeNode node : nodes) {
            menuList.add(node.getJMenuItem(editor));
        }

        return menuList;
    }

    // TreeNode methods
    public FileTreeNode getChildAt(int childIndex) {
        // Walks the whole enumeration and keeps the node whose position matches, so an
        // out-of-range or negative index returns null. Example: with only a personal category,
        // index 0 yields it and index 1 yields null.
        FileNodeEnumerator enumerator = children();
        FileTreeNode child = null;
        int index = 0;
        while (enumerator.hasMoreElements()) {
            FileTreeNode node = enumerator.nextElement();
            if (childIndex == index++) child = node;
        }
        return child;
    }

    /**
     * Must agree with children(), which adds the same two categories under the same null checks.
     */
    public int getChildCount() {
        int count = 0;
        if (mainCategory != null) count++;
        if (personalCategory != null) count++;
        return count;
    }

    public TreeNode getParent() {
        return null;
    }

    /**
     * Nodes are compared by identity. If none matches, the loop runs to the end and leaves index
     * equal to the child count, which the check below turns into -1. Example: two children and an
     * unknown node give index 2, so the method returns -1.
     */
    public int getIndex(TreeNode nodeToFind) {
        FileNodeEnumerator enumerator = children();
        int index = 0;
        while (enumerator.hasMoreElements()) {
            FileTreeNode node = enumerator.nextElement();
            if (node == nodeToFind) break;
            index++;
        }
        if (index >= getChildCount()) index = -1;
        return index;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        return false;
    }

    /**
     * The root is put at position 0, so the returned path starts at the top of the tree rather
     * than at the node's category.
     */
    public LinkedList<Object> getTreePath(FileTreeNode node) {
        LinkedList<Object> treePath = node.getTreePath();
        treePath.add(0, this);
        return treePath;
    }

    /**
     * A fresh list and enumerator are built per call, holding main then personal and skipping
     * whichever is null.
     */
    public FileNodeEnumerator children() {
        ArrayList<FileTreeNode> nodes = new ArrayList<FileTreeNode>();
        if (mainCategory != null) nodes.add(mainCategory);
        if (personalCategory != null) nodes.add(personalCategory);
        return new FileNodeEnumerator(nodes);
    }

    
    // convenience methods
    public FileTreeNode findChildByPartnumber (String partnumber) {
        FileTreeNode child = null;
        if (mainCategory != null) {
            child = mainCategory.findChildByPartnumber(partnumber);
        }

        if (child == null && personalCategory != null) {
            child = personalCategory.findChildByPartnumber(partnumber);
        }
        
        return child;
    }

    public FileTreeNode findChildByID (String ID) {
        FileTreeNode child = null;
        if (mainCategory != null) {
            child = mainCategory.findChildByID(ID);
        }

        if (child == null && personalCategory != null) {
            child = personalCategory.findChildByID(ID);
        }

        return child;
    }

    public FileTreeNode findChildByNameOnThisLevel (String name) {
        FileTreeNode child = null;
        if (mainCategory != null) {
            child = mainCategory.findChildByNameOnThisLevel(name);
        }

        if (child == null && personalCategory != null) {
            child = personalCategory.findChildByNameOnThisLevel(name);
        }

        return child;
    }

    public FileTreeNode findChildByName (String name) {
        FileTreeNode child = null;
        if (mainCategory != null) {
            child = mainCategory.findChildByName(name);
        }

        if (child == null && personalCategory != null) {
            child = personalCategory.findChildByName(name);
        }

        return child;
    }
}
